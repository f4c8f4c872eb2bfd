package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Hears the state a device reports during activation (e.g. its Wi-Fi configuration result).
public interface ConnectStateListener {
    void onStateChanged(int state);

    default void onConnectStateChanged(int state) { onStateChanged(state); }

    default void onWifiConfigResult(int state) { onStateChanged(state); }
}
