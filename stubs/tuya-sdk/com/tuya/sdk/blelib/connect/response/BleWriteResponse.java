package com.tuya.sdk.blelib.connect.response;

/** Replacement for the BLE library's write answer: 0 when the device took the value. */
public interface BleWriteResponse {
    void onResponse(int code);
}
