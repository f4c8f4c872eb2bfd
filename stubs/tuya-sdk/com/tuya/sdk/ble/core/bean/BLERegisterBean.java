package com.tuya.sdk.ble.core.bean;

/** Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers: the cloud's answer to a BLE device register. */
public class BLERegisterBean {
    private String devId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
