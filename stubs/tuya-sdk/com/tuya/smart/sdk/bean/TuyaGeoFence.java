package com.tuya.smart.sdk.bean;

/** Stand-in for the Tuya SDK's bean of a fence of a scene. */
public class TuyaGeoFence {
    private String fenceId;

    public String getFenceId() {
        return fenceId;
    }

    public void setFenceId(String fenceId) {
        this.fenceId = fenceId;
    }
}
