package com.tuya.smart.home.sdk.bean;

/** Stand-in for the Tuya SDK's bean of the kind of device a share count is asked for. */
public class DeviceType {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
