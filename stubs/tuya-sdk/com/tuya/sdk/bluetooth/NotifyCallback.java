package com.tuya.sdk.bluetooth;

/** Stand-in for the Tuya SDK's answer to a notify request: 0 when the device's notifications are on. */
public interface NotifyCallback {
    void onNotifyResult(int code);
}
