package com.tuya.sdk.ble.core.connect.bean;

/** Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers: the cloud's server certificate. */
public class SecurityServerCert {
    private String publicKey;
    private String caSignature;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getCaSignature() {
        return caSignature;
    }

    public void setCaSignature(String caSignature) {
        this.caSignature = caSignature;
    }
}
