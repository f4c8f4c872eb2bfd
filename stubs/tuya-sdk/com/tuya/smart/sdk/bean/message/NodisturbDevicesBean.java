package com.tuya.smart.sdk.bean.message;

/** Stand-in for the Tuya SDK's device that a do-not-disturb schedule can cover. */
public class NodisturbDevicesBean {
    private String devId;
    private String devName;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }
}
