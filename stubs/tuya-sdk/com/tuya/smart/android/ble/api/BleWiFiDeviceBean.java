package com.tuya.smart.android.ble.api;

/** Part of the Tuya SDK's BLE API that the first commit lacks: what a BLE + Wi-Fi device reports for its activation; written from its callers. */
public class BleWiFiDeviceBean {
    public String devId;
    public String encryptedAuthKey;
    public boolean needBeaconKey;
    public String productKey;
    public String productKeyStr;
    public String softVer;
    public String protocolVer;
    public String baselineVer;
    public String cadVer;
    public String cdVer;
    public int devAttribute;
    public boolean optionsIsFK;
    public int optionsOtaChannel;
    public String optionsUdf;
    public String modulesSoftVer;
    public int modulesOtaChannel;
    public boolean modulesOnline;
    public boolean needSchema;
    public int packetMaxSize;
}
