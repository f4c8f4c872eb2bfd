package com.tuya.sdk.ble.core.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A P1 device's plain answer: its frame type and result code (0 success); the upgrade answer also names the OTA
// version and the largest packet the device takes (parsed by BLEJniLib).
public class NormalResponseBean {
    public int type;
    public int data;
    public int version;
    public int maximum;

    public int getType() {
        return type;
    }

    public int getData() {
        return data;
    }

    public int getVersion() {
        return version;
    }

    public int getMaximum() {
        return maximum;
    }
}
