package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.ble.api.LeScanSetting;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.TyBleScanResponse;

/**
 * Stand-in for the Tuya SDK's scanner for Tuya BLE devices.
 * Until the BLE controller stack (ControllerManager and below) is joined, it answers as a phone with no Tuya device in reach: nothing is found, nothing connects, calls to a device fail as offline.
 */
public class LeScanManager {
    private static final LeScanManager INSTANCE = new LeScanManager();

    public static LeScanManager getInstance() {
        return INSTANCE;
    }

    public void startLeScan(LeScanSetting setting, TyBleScanResponse response) {
    }

    public void startLeScan(int callbackType, ScanType scanType, TyBleScanResponse response) {
    }

    public void stopLeScan() {
    }

    public void clearCache() {
    }
}
