package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;

/**
 * Stand-in for the Tuya SDK's parser of Tuya BLE advertisements.
 * Until the BLE controller stack (ControllerManager and below) is joined, it answers as a phone with no Tuya device in reach: nothing is found, nothing connects, calls to a device fail as offline.
 */
public class BleScanParser {
    private static final BleScanParser INSTANCE = new BleScanParser();

    public static BleScanParser getInstance() {
        return INSTANCE;
    }

    public BLEScanDevBean parseScanRecord(String address, String name, int rssi, byte[] scanRecord) {
        return null;
    }
}
