package com.tuya.smart.interior.event;

/** The Tuya SDK's event for a sub-device moved to or from a gateway (missing from the SDK). */
public class SubDeviceRelationUpdateEventModel {
    private final String gwId;
    private final String devId;
    private final String dps;

    public SubDeviceRelationUpdateEventModel(String gwId, String devId, String dps) {
        this.gwId = gwId;
        this.devId = devId;
        this.dps = dps;
    }

    public String getGwId() {
        return gwId;
    }

    public String getDevId() {
        return devId;
    }

    public String getDps() {
        return dps;
    }
}
