package com.tuya.sdk.ble.core.connect.bean;

import java.util.Map;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// What BleBaseConnect knows of the device it pairs: given by initDevice, learnt from the device info and the cloud.
public class PairBean {
    public String address;
    public int deviceType;
    public String loginKey;
    public String devId;
    public String oldDevId;
    public String uuid;
    public String productId;
    public String devName;
    public boolean isPaired;
    public boolean isBind;
    public boolean isShare;
    public Map<String, Object> params;
    public String dv;
    public String pv;
    public byte[] srand;
    public String authKey;
    public boolean newAuthKey;
    public String serverAuthKey;

    // A device without a devId has not been configured yet.
    public boolean isNoConfig() {
        return devId == null || devId.isEmpty();
    }
}
