package com.tuya.sdk.ble.core.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A P1 device's firmware upgrade result: status 0 done, 1 failed (parsed by BLEJniLib).
public class BLEOtaBean {
    public int status;

    public int getStatus() {
        return status;
    }
}
