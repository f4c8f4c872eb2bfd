package com.tuya.sdk.blescan.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import com.tuya.smart.android.base.TuyaSmartSdk;

/** Stand-in for the Tuya SDK's Bluetooth helper: asks the phone's Bluetooth adapter. */
public class BluetoothHelper {
    public static boolean openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.enable();
    }

    public static boolean closeBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.disable();
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBleSupported() {
        return TuyaSmartSdk.getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static int getBondState(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? BluetoothAdapter.ERROR : adapter.getRemoteDevice(mac).getBondState();
    }
}
