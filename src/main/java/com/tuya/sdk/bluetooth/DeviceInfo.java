/*
 * Mutable record of a device's identity, versions and binding flags. iconUrl starts as an empty
 * string; isSupportDp, isSubDevice and isOnline are explicitly false. Every other field starts at
 * Java's default (null, 0 or false) until something fills it.
 */
package com.tuya.sdk.bluetooth;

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
    // As the device reports it (DeviceInfoRep).
    public String deviceVersion;
    public String protocolVersion;
    public String hardwareVersion;
    public String mcuVersion;
    public String mcuHardVersion;
    public int flag;
    public boolean isBind;
    public boolean newAuthKey;
    public String authKey;
    public boolean needBeaconKey;
    public boolean plugPlayFlag;
    public String zigbeeMac;
    public boolean shared;
}
