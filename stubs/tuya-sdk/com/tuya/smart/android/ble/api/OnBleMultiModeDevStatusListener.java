package com.tuya.smart.android.ble.api;

/** Stand-in for the Tuya SDK's listener of a multi-mode device's activator status. */
public interface OnBleMultiModeDevStatusListener {
    void onActivatorStatusChanged(int status);
}
