package com.tuya.smart.interior.api;

/** Stand-in for the Tuya SDK's device plugin. */
public interface ITuyaDevicePlugin {
    ITuyaDeviceService getTuyaSmartDeviceInstance();

    void onDestroy();
}
