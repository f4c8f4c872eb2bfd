package com.tuya.sdk.ble.core.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A P1 device's answer whose result code is sealed with the session key (parsed by BLEJniLib).
public class NormalResponseSecretBean {
    public int type;
    public byte[] data;

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
