package com.tuya.sdk.blelib.utils;

import com.tuya.sdk.blescan.utils.BluetoothHelper;

/** Part of the Tuya SDK's BLE library that the first commit lacks: the adapter's state, as BluetoothHelper reads it; written from its callers. */
public class BluetoothUtils {
    public static boolean isBluetoothEnabled() {
        return BluetoothHelper.isBluetoothEnabled();
    }
}
