package com.tuya.smart.android.ble.api;

/** Stand-in for the Tuya SDK's kinds of Tuya BLE devices a scan looks for. */
public enum ScanType {
    SINGLE
}
