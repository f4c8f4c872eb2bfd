package com.tuya.sdk.ble.core.connect.bean;

/**
 * Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers: the cloud's auth key and
 * random for a BLE device being paired (a business error comes back in errorCode).
 */
public class AuthKeyBean {
    public String encryptedAuthKey;
    public String random;
    private String devId;
    private String name;
    private String iconUrl;
    private String errorCode;
    private String errorMsg;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
