package com.tuya.smart.android.ble.api;

/** Stand-in for the Tuya SDK's parameters of a multi-mode device's activation or pre-connection. */
public class BleControllerBean {
    public String uuid;
    public String address;
    public int deviceType;
    public String deviceName;
    public String productId;
    public boolean isShare;
    public long homeId;
    public long timeout;
    public String ssid;
    public String pwd;
    public String token;
    public String mac;
    public OnBleActivatorListener onBleActivatorListener;
    public OnBleConnectListener onBleConnectListener;
}
