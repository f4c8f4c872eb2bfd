package com.tuya.sdk.blelib.utils;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// The BLE library's log level (Android's Log levels); the replacement library logs through Android's Log as is.
public class BluetoothLog {
    public static int logLevel = 4;

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
