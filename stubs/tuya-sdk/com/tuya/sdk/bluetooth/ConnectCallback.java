package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Hears a device link's status ("DISCONNECT" when it drops).
public interface ConnectCallback {
    // An implementation overrides one of the two names; each hands on to the other.
    default void onConnectStatusChanged(String mac, String status) { onStatusChanged2(mac, status); }

    default void onStatusChanged2(String mac, String status) { onConnectStatusChanged(mac, status); }
}
