package com.tuya.sdk.bluetooth;

import android.content.Context;

import com.tuya.sdk.blelib.BluetoothClient;

/**
 * Stand-in for the Tuya SDK's BLE start-up: the BLE library's client that the GATT actions use, the one BleClient
 * hands out.
 */
public class BleSdkInitializer {
    private static final BleSdkInitializer INSTANCE = new BleSdkInitializer();

    public static BleSdkInitializer getInstance() {
        return INSTANCE;
    }

    public BluetoothClient getBleController() {
        return BleClient.getInstance().getOperator();
    }

    /** Makes the BLE library's client now rather than on first use. */
    public void init(Context context) {
        BleClient.getInstance().getOperator();
    }
}
