package com.tuya.sdk.ble.core.connect.bean;

/** Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers: a random encrypted by the cloud. */
public class SecurityRandomEncrypt {
    public String encryptedVal;

    public String getEncryptedVal() {
        return encryptedVal;
    }
}
