package com.tuya.sdk.hardware;

/** Part of the Tuya SDK's pairing beans that the first commit lacks: a device already bound elsewhere that pairing takes over; written from its callers. */
public class OldDeviceInfo {
    private String devId;
    private boolean active;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
