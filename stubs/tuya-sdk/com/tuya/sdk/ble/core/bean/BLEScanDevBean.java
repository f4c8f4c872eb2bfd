package com.tuya.sdk.ble.core.bean;

/** Stand-in for the Tuya SDK's Tuya BLE device found by a scan. */
public class BLEScanDevBean {
    public String devUuId;
    public String productId;
    public String mac;
    public String address; // the same MAC, as ControllerManager reads it
    public int deviceType;
    public String deviceName;
    public int category;
    public boolean isProductKey;
    public boolean support5G;
    public boolean isShare;
    public boolean isBind;
    public byte[] scanRecord;
    public int protocolVersion;
}
