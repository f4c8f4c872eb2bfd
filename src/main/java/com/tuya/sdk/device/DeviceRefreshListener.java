/*
 * Receiver contract for the DeviceRefreshEvent marker.
 */
package com.tuya.sdk.device;

public interface DeviceRefreshListener {
    void onEvent(DeviceRefreshEvent event);
}
