package com.tuya.smart.home.sdk.api.config;

import com.tuya.smart.sdk.bean.DeviceBean;

/** Part of the Tuya SDK's pairing API that the first commit lacks: told the steps of a Wi-Fi pairing; written from its callers. */
public interface IConnectListener {
    void onConfigStart();

    void onConfigEnd();

    void onDeviceFind(String deviceId);

    void onDeviceBindSuccess(DeviceBean deviceBean);

    void onActiveSuccess(DeviceBean deviceBean);

    void onActiveError(String errorCode, String errorMsg);

    void onWifiError(String errorCode);
}
