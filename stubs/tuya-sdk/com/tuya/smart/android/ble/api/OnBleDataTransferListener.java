package com.tuya.smart.android.ble.api;

/** Stand-in for the Tuya SDK's OnBleDataTransferListener. */
public interface OnBleDataTransferListener {
    void onReceive(byte[] data);
}
