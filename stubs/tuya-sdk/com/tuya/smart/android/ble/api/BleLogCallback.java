package com.tuya.smart.android.ble.api;

/** Stand-in for the Tuya SDK's BleLogCallback. */
public interface BleLogCallback {
    void onLogPrint(String fileName, String log);
}
