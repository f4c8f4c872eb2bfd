package com.tuya.smart.home.sdk.bean;

import java.util.List;

/** Stand-in for the Tuya SDK's bean of the devices of a sent share. */
public class ShareSentUserDetailBean {
    private List<DeviceShareBean> devices;

    public List<DeviceShareBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceShareBean> devices) {
        this.devices = devices;
    }
}
