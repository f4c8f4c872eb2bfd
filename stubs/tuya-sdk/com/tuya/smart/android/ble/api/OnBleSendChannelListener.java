package com.tuya.smart.android.ble.api;

/** Stand-in for the Tuya SDK's listener of a command sent to a multi-mode device. */
public interface OnBleSendChannelListener {
    void onSuccess();

    void onFailure(int code, String error);
}
