package com.tuya.sdk.blelib.connect.response;

/** Stand-in for the Tuya SDK's BleReadRssiResponse. */
public interface BleReadRssiResponse {
    void onResponse(int code, Integer rssi);
}
