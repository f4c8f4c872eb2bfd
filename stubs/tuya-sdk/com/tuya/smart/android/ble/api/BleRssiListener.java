package com.tuya.smart.android.ble.api;

/** Stand-in for the Tuya SDK's BleRssiListener. */
public interface BleRssiListener {
    void onResult(boolean success, Integer rssi);
}
