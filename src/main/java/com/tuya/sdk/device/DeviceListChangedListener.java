/*
 * Receiver contract for the DeviceListChangedEvent marker.
 */
package com.tuya.sdk.device;

public interface DeviceListChangedListener {
    public void onEventMainThread(DeviceListChangedEvent event);
}
