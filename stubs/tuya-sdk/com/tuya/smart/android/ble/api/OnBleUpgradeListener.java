package com.tuya.smart.android.ble.api;

/** Stand-in for the Tuya SDK's listener of a BLE device's firmware upgrade: its progress in percent and its end. */
public interface OnBleUpgradeListener {
    void onUpgrade(int percent);

    void onSuccess();

    void onFail(String code, String msg);
}
