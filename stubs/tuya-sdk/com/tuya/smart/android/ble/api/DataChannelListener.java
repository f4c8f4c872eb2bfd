package com.tuya.smart.android.ble.api;

/** Stand-in for the Tuya SDK's DataChannelListener. */
public interface DataChannelListener {
    void onSuccess(String result);

    void onFail(int code, String message);
}
