package com.tuya.sdk.ble.core.connect.bean;

import com.tuya.smart.android.ble.builder.BleConnectBuilder;

import java.util.Map;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A device ControllerManager is to connect: what it knows of it, and how (directly or after a scan, how urgently).
public class TargetDeviceBean {
    public String uuid;
    public String devId;
    public String productId;
    public String deviceName;
    public String address;
    public String localKey;
    // -1 while unknown (the device must be found by a scan first).
    public int deviceType = -1;
    public boolean isBind;
    public boolean isShare;
    public boolean isDirectly;
    public boolean autoConnect;
    public boolean bleRequestConn;
    public Map<String, Object> params;
    public BleConnectBuilder.Level level = BleConnectBuilder.Level.NORMAL;
    public int scanTimeout;
    public long updateTime = System.currentTimeMillis();
}
