package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// How the device info is fetched.
public class ConnectParams {
    public String uuid;
    public boolean connecting;
    public boolean useActiveKey;
    public boolean isV4;
    public boolean useDeviceSecret;
}
