package com.tuya.sdk.ble.core.connect.bean;

/**
 * Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers: the cloud's auth key and
 * random for a BLE device being paired (a business error comes back in errorCode).
 */
public class AuthKeyBean {
    public String encryptedAuthKey;
    public String random;
    public String devId;
    public String name;
    public String iconUrl;
    public String errorCode;
    public String errorMsg;

    public String getDevId() {
        return devId;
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
