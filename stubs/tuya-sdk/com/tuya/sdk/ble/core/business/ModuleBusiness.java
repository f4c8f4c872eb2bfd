package com.tuya.sdk.ble.core.business;

import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Stand-in for the Tuya SDK's BLE module lookup of a device's bean.
 * Until the BLE controller stack (ControllerManager and below) is joined, it answers as a phone with no Tuya device in reach: nothing is found, nothing connects, calls to a device fail as offline.
 */
public class ModuleBusiness {
    public static final ModuleBusiness INSTANCE = new ModuleBusiness();

    public DeviceBean getDeviceBean(String devId) {
        return null;
    }
}
