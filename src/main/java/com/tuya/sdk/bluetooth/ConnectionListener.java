/*
 * Receives device events; onDeviceEvent forwards to onResult unless overridden.
 */
package com.tuya.sdk.bluetooth;

public interface ConnectionListener {
     void onResult(DeviceEvent event);

     default void onDeviceEvent(DeviceEvent event) { onResult(event); }
}
