package com.tuya.sdk.ble.core.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// One frame of a request to a device, as BLEJniLib builds them.
public class RequestPackage {
    public byte[] data;
    public int len;

    public RequestPackage(byte[] data) {
        this.data = data;
        this.len = data.length;
    }

    public byte[] getData() {
        return data;
    }

    public int getLen() {
        return len;
    }
}
