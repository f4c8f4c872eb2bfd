package com.tuya.sdk.device;

/** Stand-in for the Tuya SDK's registration of a device listener. */
public interface DeviceListenerHandle {
    void onDestroy();
}
