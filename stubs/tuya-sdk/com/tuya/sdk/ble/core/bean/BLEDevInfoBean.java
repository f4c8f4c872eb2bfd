package com.tuya.sdk.ble.core.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A P1 device's answer to the device-info query (parsed by BLEJniLib).
public class BLEDevInfoBean {
    public String deviceVersion;
    public String protocolVersion;
    public byte[] random;
    public String authKey;

    public String getDeviceVersionString() {
        return deviceVersion;
    }

    public String getProtocalVersionString() {
        return protocolVersion;
    }

    public byte[] getRandom() {
        return random;
    }

    public String getAuthKeyString() {
        return authKey;
    }
}
