package com.tuya.sdk.device.bean;

/** The Tuya SDK's event for a gateway ROM update's progress (missing from the SDK): the device and the percent reached. */
public class RomUpdateProgressEventBean {
    private final String devId;
    private final int progress;

    public RomUpdateProgressEventBean(String devId, int progress) {
        this.devId = devId;
        this.progress = progress;
    }

    public String getDevId() {
        return devId;
    }

    public int getProgress() {
        return progress;
    }
}
