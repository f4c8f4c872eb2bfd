package com.tuya.smart.home.sdk.bean;

/** Part of the Tuya SDK's beans that the first commit lacks: the cloud environment a multi-mode pairing reads its secret from; written from its callers. */
public class EnvBean {
    private String secket;

    public String getSecket() {
        return secket;
    }

    public void setSecket(String secket) {
        this.secket = secket;
    }
}
