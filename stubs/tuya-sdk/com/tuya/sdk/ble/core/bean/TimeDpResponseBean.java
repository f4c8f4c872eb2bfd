package com.tuya.sdk.ble.core.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A P1 device's data points reported with their time (extended frame 0x85; parsed by BLEJniLib).
public class TimeDpResponseBean {
    public int type;
    public int subType;
    public int dpTime;
    public BLEDpResponseBean dpResponseBean;
}
