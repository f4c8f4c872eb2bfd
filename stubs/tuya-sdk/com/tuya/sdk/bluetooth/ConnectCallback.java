package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Hears a device link's status ("DISCONNECT" when it drops).
public interface ConnectCallback {
    void onConnectStatusChanged(String mac, String status);
}
