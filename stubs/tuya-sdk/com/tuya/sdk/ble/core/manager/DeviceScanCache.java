package com.tuya.sdk.ble.core.manager;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Tuya SDK's cache of scanned BLE devices.
 * Until the BLE controller stack (ControllerManager and below) is joined, it answers as a phone with no Tuya device in reach: nothing is found, nothing connects, calls to a device fail as offline.
 */
public class DeviceScanCache {
    public static final DeviceScanCache INSTANCE = new DeviceScanCache();
    /** Scanned devices that are bound to no one yet. */
    public final List<BLEScanDevBean> mUnbindDeviceList = new CopyOnWriteArrayList<>();
    /** Scanned devices that are bound to this user. */
    public final List<BLEScanDevBean> mBindDeviceList = new CopyOnWriteArrayList<>();

    public void clearCache() {
        mUnbindDeviceList.clear();
        mBindDeviceList.clear();
    }
}
