package com.tuya.sdk.ble.core.manager;

import com.tuya.smart.android.ble.api.BluetoothStateChangedListener;
import com.tuya.smart.android.ble.api.LeConnectResponse;
import com.tuya.smart.android.ble.api.LeConnectStatusResponse;

/**
 * Stand-in for the Tuya SDK's connections to plain BLE devices.
 * Links to plain (non-Tuya) BLE devices; nothing in the tree calls these, and the response types have no members that
 * the tree calls, so it links nothing. Tuya devices connect through ControllerManager (TuyaBleManager).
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
