package com.tuya.smart.interior.event;

/** The Tuya SDK's event for a device's reported data points (missing from the SDK). */
public class DpUpdateEventModel {
    private final String devId;
    private final String dp;
    private final boolean fromCloud;

    public DpUpdateEventModel(String devId, String dp, boolean fromCloud) {
        this.devId = devId;
        this.dp = dp;
        this.fromCloud = fromCloud;
    }

    public String getDevId() {
        return devId;
    }

    public String getDp() {
        return dp;
    }

    public boolean isFromCloud() {
        return fromCloud;
    }
}
