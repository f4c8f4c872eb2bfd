package com.tuya.sdk.ble.core.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A P1 device's acknowledgement of an OTA 2.0 data packet: its status and the packet index (parsed by BLEJniLib).
public class OTA2IndexBean {
    public int type;
    public int status;
    public int index;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getIndex() {
        return index;
    }
}
