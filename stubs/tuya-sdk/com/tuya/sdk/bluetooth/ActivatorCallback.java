package com.tuya.sdk.bluetooth;

import com.tuya.smart.sdk.bean.DeviceBean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Hears a BLE controller's connect/activation: its status changes, success, failure and disconnection.
public interface ActivatorCallback {
    void onConnectStatusChanged(String devId, String status);

    void onConfigSuccess(String uuid, DeviceBean deviceBean);

    void onError(String devId, String uuid, String name, boolean force, int code, String msg, Object extra);

    void onDisConnect(String devId, String uuid, String name, boolean force);
}
