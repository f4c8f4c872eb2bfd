package com.tuya.smart.android.device.bean;

/** The Tuya SDK's device of a group's member list as the cloud answers it (missing from the SDK): checked is a member. */
public class GroupDeviceRespBean {
    private String devId;
    private boolean checked;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
