package com.tuya.sdk.blelib.connect.response;

import com.tuya.sdk.blelib.model.BleGattProfile;

/** Replacement for the BLE library's connect answer: code 0 with the device's services, else a failure code and null. */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
