package com.tuya.smart.android.ble.api;

/** Stand-in for the Tuya SDK's BleConnectStatusListener. */
public interface BleConnectStatusListener {
    void onConnectStatusChanged(String devId, String status);
}
