/*
 * Wraps device results in event models and posts them on the SDK's global event bus. Online status
 * and dps updates are tagged with source 1, while group dps events are posted without a source
 * tag. recordConfigResult and saveMessage are only aliases for the online and dps posts.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.interior.event.DeviceDpsUpdateEventModel;
import com.tuya.smart.interior.event.DeviceOnlineStatusEventModel;
import com.tuya.smart.interior.event.GroupDpsUpdateEventModel;

public class DeviceMessageStore {
    public static void recordConfigResult(String devId, boolean isOnline) { postDeviceOnline(devId, isOnline); }
    public static void saveMessage(String devId, String dps) { postDpsUpdate(devId, dps); }

    public static void postDeviceOnline(String devId, boolean isOnline) {
        DeviceOnlineStatusEventModel eventModel = new DeviceOnlineStatusEventModel();
        // Source tag 1 is set the same way for dps updates below.
        eventModel.setFrom(1);
        eventModel.setDevId(devId);
        eventModel.setOnline(isOnline);
        postEvent(eventModel);
    }

    public static void postDpsUpdate(String devId, String dps) {
        DeviceDpsUpdateEventModel eventModel = new DeviceDpsUpdateEventModel();
        eventModel.setFrom(1);
        eventModel.setDevId(devId);
        eventModel.setDps(dps);
        postEvent(eventModel);
    }

    public static void postGroupDpsUpdate(long groupId, String jsonObject) {
        GroupDpsUpdateEventModel groupDpsModel = new GroupDpsUpdateEventModel(jsonObject, groupId);
        postEvent(groupDpsModel);
    }

    /**
     * Every event from this class goes through here onto the SDK event bus.
     */
    public static void postEvent(Object eventModel) {
        TuyaSmartSdk.getEventBus().post(eventModel);
    }
}
