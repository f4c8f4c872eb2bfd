package com.tuya.sdk.device.bean;

/** The Tuya SDK's event asking to confirm a gateway ROM update (missing from the SDK). */
public class RomUpdateConfirmEventBean {
    private final String devId;
    private final String gwId;

    public RomUpdateConfirmEventBean(String devId, String gwId) {
        this.devId = devId;
        this.gwId = gwId;
    }

    public String getDevId() {
        return devId;
    }

    public String getGwId() {
        return gwId;
    }
}
