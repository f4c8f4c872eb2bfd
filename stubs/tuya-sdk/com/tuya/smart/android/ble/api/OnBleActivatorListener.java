package com.tuya.smart.android.ble.api;

import com.tuya.smart.sdk.bean.DeviceBean;

/** Stand-in for the Tuya SDK's listener of a multi-mode device's activation. */
public interface OnBleActivatorListener {
    void onConfigSuccess(DeviceBean deviceBean);

    void onError(int code, String error, Object handle);
}
