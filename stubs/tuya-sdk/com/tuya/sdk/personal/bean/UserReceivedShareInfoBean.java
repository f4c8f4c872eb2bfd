package com.tuya.sdk.personal.bean;

import java.util.List;

/** Stand-in for the Tuya SDK's bean of the devices of a received share. */
public class UserReceivedShareInfoBean {
    private List<DevShareBean> devices;

    public List<DevShareBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DevShareBean> devices) {
        this.devices = devices;
    }
}
