package com.tuya.smart.sdk.bean;

import java.util.List;

/** Stand-in for the Tuya SDK's bean of a device group. */
public class GroupBean {
    private long id;
    private List<DeviceBean> deviceBeans;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<DeviceBean> getDeviceBeans() {
        return deviceBeans;
    }

    public void setDeviceBeans(List<DeviceBean> deviceBeans) {
        this.deviceBeans = deviceBeans;
    }
}
