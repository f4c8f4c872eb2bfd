package com.tuya.sdk.ble.core.manager;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Tuya SDK's cache of scanned BLE devices: what LeScanManager's scan heard, bound and unbound.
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
