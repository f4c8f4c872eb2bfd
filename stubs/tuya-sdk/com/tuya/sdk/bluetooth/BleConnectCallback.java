package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// The result of BleDeviceManager.connect: the link is up with its ATT MTU, or it failed.
public interface BleConnectCallback {
    void onConnectSuccess2(String mac, int maxLen);

    void onError2(int code, String errorMsg);
}
