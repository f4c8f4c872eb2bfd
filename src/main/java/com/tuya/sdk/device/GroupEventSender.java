/*
 * Group counterpart of the device sender. It tracks statistics and then posts group events through
 * the inherited send.
 */
package com.tuya.sdk.device;

import com.tuya.sdk.device.stat.StatUtils;
import com.tuya.smart.android.base.event.BaseEventSender;
import com.tuya.smart.interior.event.GroupDpsUpdateEventModel;

import java.util.HashMap;
import java.util.Map;

public class GroupEventSender extends BaseEventSender {

    public final static String TAG = "GroupEventSender";

    /**
     * Uses the same statistics event name as device dp updates, told apart by type "group" and
     * group_id. Note that the model takes dps first and groupId second.
     */
    public static void sendGroupDpUpdate(long groupId,String dps) {
        Map<String,String> monitorData = new HashMap<>();
        monitorData.put("type", "group");
        monitorData.put("group_id", String.valueOf(groupId));
        monitorData.put("command", dps);
        StatUtils.trackEvent("event_sdk_instruct_dp_update",monitorData);

        GroupDpsUpdateEventModel groupUpdateEvent = new GroupDpsUpdateEventModel(dps,groupId);
        send(groupUpdateEvent);
    }

    /**
     * Always posts type 1, the value of TYPE_1.
     */
    public static void sendGroupCommand(long gId){
        GroupCommandEvent groupCommandEvent = new GroupCommandEvent(gId,1);
        send(groupCommandEvent);
    }
}
