package com.tuya.sdk.ble.core.bean;

/** Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers: the cloud's answer to a BLE device register. */
public class BLERegisterBean {
    public String devId;

    public String getDevId() {
        return devId;
    }
}
