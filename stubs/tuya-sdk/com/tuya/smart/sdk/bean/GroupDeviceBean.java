package com.tuya.smart.sdk.bean;

/** The Tuya SDK's device offered for a group (missing from the SDK): the cached device and whether it is a member. */
public class GroupDeviceBean {
    private final DeviceBean deviceBean;
    private final boolean checked;

    public GroupDeviceBean(DeviceBean deviceBean, boolean checked) {
        this.deviceBean = deviceBean;
        this.checked = checked;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public boolean isChecked() {
        return checked;
    }
}
