package com.tuya.sdk.home.bean;

import com.tuya.smart.interior.device.bean.DeviceRespBean;

import java.util.List;

/** Stand-in for the Tuya SDK's home detail: the devices of one home, as the cloud returns them. */
public class TuyaListDataBean {
    private List<DeviceRespBean> deviceList;

    public List<DeviceRespBean> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceRespBean> deviceList) {
        this.deviceList = deviceList;
    }
}
