package com.tuya.sdk.ble.core.manager;

/**
 * Stand-in for the Tuya SDK's cache of scanned BLE devices.
 * Until the BLE controller stack (ControllerManager and below) is joined, it answers as a phone with no Tuya device in reach: nothing is found, nothing connects, calls to a device fail as offline.
 */
public class DeviceScanCache {
    public static final DeviceScanCache INSTANCE = new DeviceScanCache();

    public void clearCache() {
    }
}
