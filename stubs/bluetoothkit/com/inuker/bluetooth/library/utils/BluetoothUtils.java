package com.inuker.bluetooth.library.utils;

import android.bluetooth.BluetoothAdapter;

/**
 * Replacement for BluetoothKit's BluetoothUtils: the adapter's on/off state and switching it on.
 */
public class BluetoothUtils {

    public static BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean openBluetooth() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.enable();
    }
}
