/*
 * Logs a device-added notice and sends a DeviceUpdateEventModel through the inherited send.
 * saveHomeDevice is only an alias for this.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.base.event.BaseEventSender;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.interior.event.DeviceUpdateEventModel;

public class HomeDeviceStore extends BaseEventSender {
    public static final String TAG = "ConfigEventSender";

    public static void saveHomeDevice(long homeId, String devId) { sendDeviceAdd(homeId, devId); }

    public static void sendDeviceAdd(long homeId, String devId) {
        L.d(TAG, "deviceAdd homeId: " + homeId + " devId: " + devId);
        // The third constructor argument is always 0 for a device add.
        DeviceUpdateEventModel eventModel = new DeviceUpdateEventModel(homeId, devId, 0);
        send(eventModel);
    }
}
