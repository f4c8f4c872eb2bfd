package com.tuya.smart.interior.event;

/** The Tuya SDK's event for a device going on- or offline (missing from the SDK); written from its callers. */
public class DeviceOnlineStatusEventModel {
    private int from;
    private String devId;
    private boolean online;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
