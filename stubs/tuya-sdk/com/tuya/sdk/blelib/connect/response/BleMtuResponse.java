package com.tuya.sdk.blelib.connect.response;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// The answer to an MTU request: code 0 and the MTU, or a failure code.
public interface BleMtuResponse {
    void onResponse(int code, Integer mtu);
}
