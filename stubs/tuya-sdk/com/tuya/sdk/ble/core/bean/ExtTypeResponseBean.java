package com.tuya.sdk.ble.core.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A P1 device's extended frame (type 10) and its sub-type, e.g. 0x81/0x82 asking for the time (parsed by BLEJniLib).
public class ExtTypeResponseBean {
    public int type;
    public int subType;
}
