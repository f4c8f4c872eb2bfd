package com.tuya.sdk.bluetooth;

/**
 * Flags default to false and iconUrl to an empty string. Other strings start null.
 */
public class DeviceInfo {
    public String productKey ;
    public String uuid ;
    public String model;
    public boolean isBound ;
    public int version;
    public String category;
    public String devId;
    public String localKey;
    public boolean isSupportDp = false;
    public boolean isSubDevice = false;
    public boolean isOnline = false;
    public String mac ;
    public String iconUrl = "";

}
