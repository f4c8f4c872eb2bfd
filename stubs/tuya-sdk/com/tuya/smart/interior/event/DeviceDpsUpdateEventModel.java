package com.tuya.smart.interior.event;

/** The Tuya SDK's event for a device's new data points (missing from the SDK); written from its callers. */
public class DeviceDpsUpdateEventModel {
    private int from;
    private String devId;
    private String dps;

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

    public String getDps() {
        return dps;
    }

    public void setDps(String dps) {
        this.dps = dps;
    }
}
