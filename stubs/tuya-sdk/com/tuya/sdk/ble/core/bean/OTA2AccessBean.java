package com.tuya.sdk.ble.core.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A P1 device's answer to the OTA 2.0 file info: its status and the offset it already holds (parsed by BLEJniLib).
public class OTA2AccessBean {
    public int type;
    public int status;
    public int offset;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getOffset() {
        return offset;
    }
}
