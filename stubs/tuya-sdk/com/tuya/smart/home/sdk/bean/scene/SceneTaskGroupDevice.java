package com.tuya.smart.home.sdk.bean.scene;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import java.util.List;
import java.util.Map;

/** Stand-in for the Tuya SDK's bean of the devices and groups scenes can act on. */
public class SceneTaskGroupDevice {
    private List<DeviceBean> devices;
    private List<GroupBean> goups;
    private Map exts;

    public List<DeviceBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceBean> devices) {
        this.devices = devices;
    }

    public List<GroupBean> getGoups() {
        return goups;
    }

    public void setGoups(List<GroupBean> goups) {
        this.goups = goups;
    }

    public Map getExts() {
        return exts;
    }

    public void setExts(Map exts) {
        this.exts = exts;
    }
}
