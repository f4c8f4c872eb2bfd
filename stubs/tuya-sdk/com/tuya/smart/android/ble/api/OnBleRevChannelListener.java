package com.tuya.smart.android.ble.api;

/** Stand-in for the Tuya SDK's listener of an answer read from a multi-mode device. */
public interface OnBleRevChannelListener {
    void onSuccess(Object response);

    void onFailure(int code, String error);
}
