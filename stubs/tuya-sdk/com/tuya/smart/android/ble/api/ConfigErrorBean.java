package com.tuya.smart.android.ble.api;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Why the cloud refused a BLE device's configuration.
public class ConfigErrorBean {
    public String devId;
    public String errorCode;
    public String errorMsg;
    public String iconUrl;
    public String name;
}
