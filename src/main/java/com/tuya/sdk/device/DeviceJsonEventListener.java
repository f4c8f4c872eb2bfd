/*
 * Receiver contract for DeviceJsonEvent posted by sendDeviceJson.
 */
package com.tuya.sdk.device;

public interface DeviceJsonEventListener {
    void onEventMainThread(DeviceJsonEvent event);
}
