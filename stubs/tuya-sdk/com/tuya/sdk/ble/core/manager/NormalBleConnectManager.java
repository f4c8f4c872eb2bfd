package com.tuya.sdk.ble.core.manager;

import com.tuya.smart.android.ble.api.BluetoothStateChangedListener;
import com.tuya.smart.android.ble.api.LeConnectResponse;
import com.tuya.smart.android.ble.api.LeConnectStatusResponse;

/**
 * Stand-in for the Tuya SDK's connections to plain BLE devices.
 * Until the BLE controller stack (ControllerManager and below) is joined, it answers as a phone with no Tuya device in reach: nothing is found, nothing connects, calls to a device fail as offline.
 */
public class NormalBleConnectManager {
    public static final NormalBleConnectManager INSTANCE = new NormalBleConnectManager();

    public void connectBleDevice(String address, LeConnectResponse response) {
    }

    public void disconnectBleDevice(String address) {
    }

    public void registerBleConnectStatus(String address, LeConnectStatusResponse response) {
    }

    public void unregisterBleConnectStatus(String address) {
    }

    public void registerBluetoothStateListener(BluetoothStateChangedListener listener) {
    }

    public void unregisterBluetoothStateListener(BluetoothStateChangedListener listener) {
    }
}
