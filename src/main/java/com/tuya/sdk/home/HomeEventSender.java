/*
 * Broadcasts home-changed events through the base sender. Each event is tagged with a code: 1 for
 * added, 0 for removed, and 2 for updated, which also carries the new name.
 */
package com.tuya.sdk.home;

import com.tuya.smart.android.base.event.BaseEventSender;
import com.tuya.smart.interior.device.confusebean.MQ_39_40_HomeChanged;

public class HomeEventSender extends BaseEventSender {
    public static void sendHomeAdded(long homeId){
       send(new MQ_39_40_HomeChanged(homeId,1));
    }
    public static void sendHomeRemoved(long homeId){
       send(new MQ_39_40_HomeChanged(homeId,0));
    }
    public static void sendHomeUpdated(long homeId,String homeName){
       send(new MQ_39_40_HomeChanged(homeId,homeName,2));
    }
}
