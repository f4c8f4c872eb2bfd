package com.tuya.sdk.device.bean;

/** The Tuya SDK's event for a device's OTA progress (missing from the SDK): the device and the percent reached. */
public class OtaProgressEventBean {
    private final String devId;
    private final int progress;

    public OtaProgressEventBean(String devId, int progress) {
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
