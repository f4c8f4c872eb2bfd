package com.tuya.sdk.ble.core.connect.bean;

/** Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers: the cloud's server certificate. */
public class SecurityServerCert {
    public String publicKey;
    public String caSignature;

    public String getPublicKey() {
        return publicKey;
    }

    public String getCaSignature() {
        return caSignature;
    }
}
