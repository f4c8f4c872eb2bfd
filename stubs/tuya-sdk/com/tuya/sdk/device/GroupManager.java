package com.tuya.sdk.device;

import com.tuya.smart.sdk.bean.DeviceBean;

/** Stand-in for the Tuya SDK's device and group cache; devices come from DeviceManager. */
public class GroupManager {
    private static final GroupManager INSTANCE = new GroupManager();

    public static GroupManager getInstance() {
        return INSTANCE;
    }

    public DeviceBean getDev(String devId) {
        return DeviceManager.getInstance().getDev(devId);
    }
}
