package com.tuya.sdk.ble.core.bean;

/**
 * Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers: the cloud's answer to a BLE
 * device activation (a business error comes back in errorCode with a 200 answer).
 */
public class BLEActiveBean {
    public String devId;
    public String localKey;
    public String beaconKey;
    public String name;
    public String iconUrl;
    public String errorCode;
    public String errorMsg;

    public String getDevId() {
        return devId;
    }

    public String getLocalKey() {
        return localKey;
    }

    public String getBeaconKey() {
        return beaconKey;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
