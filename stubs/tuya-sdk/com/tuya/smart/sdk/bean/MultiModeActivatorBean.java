package com.tuya.smart.sdk.bean;

/** Part of the Tuya SDK's pairing API that the first commit lacks: the settings of a multi-mode (BLE + Wi-Fi) pairing; written from its callers. */
public class MultiModeActivatorBean {
    public String uuid;
    public String address;
    public String mac;
    public String devId;
    public int deviceType;
    public long homeId;
    public String ssid;
    public String pwd;
    public String token;
    public long timeout;
    public long phase1Timeout;
}
