package com.tuya.sdk.config.bean;

/** Part of the Tuya SDK's pairing beans that the first commit lacks: a gateway the cloud bound; written from its callers. */
public class GwBindResultBean {
    private String gwId;

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }
}
