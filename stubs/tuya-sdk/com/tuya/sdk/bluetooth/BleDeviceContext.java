package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// The device a protocol delegate talks to.
public class BleDeviceContext {
    public String mac;
    public boolean autoConnect;
    public String deviceId;

    public BleDeviceContext(String mac, boolean autoConnect) {
        this.mac = mac;
        this.autoConnect = autoConnect;
    }
}
