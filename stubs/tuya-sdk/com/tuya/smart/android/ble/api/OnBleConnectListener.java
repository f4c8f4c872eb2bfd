package com.tuya.smart.android.ble.api;

import java.util.Map;

/** Stand-in for the Tuya SDK's listener of a multi-mode device's pre-connection. */
public interface OnBleConnectListener {
    void onSuccess(Map<String, Object> map);

    void onFailure(int code, String error, Object handle);
}
