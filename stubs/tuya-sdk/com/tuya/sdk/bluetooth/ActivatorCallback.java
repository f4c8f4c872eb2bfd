package com.tuya.sdk.bluetooth;

import com.tuya.smart.sdk.bean.DeviceBean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Hears a BLE controller's connect/activation: its status changes, success, failure and disconnection. The controllers
// and the two listeners (ControllerManager's, BleControllerImpl's) name each of these differently: each name hands on
// to the next one, so that a listener hears what it overrides under whichever name it is told.
public interface ActivatorCallback {
    default void onStatusChanged(String devId, String status) { onConnectStatusChanged(devId, status); }

    default void onConnectStatusChanged(String devId, String status) { onStatus(devId, status); }

    default void onStatus(String devId, String status) {}

    default void onSuccess(String uuid, DeviceBean deviceBean) { onConfigSuccess(uuid, deviceBean); }

    default void onConfigSuccess(String uuid, DeviceBean deviceBean) {}

    default void onResult(String devId, String uuid, String name, boolean force, int code, String msg, Object extra) { onError(devId, uuid, name, force, code, msg, extra); }

    default void onError(String devId, String uuid, String name, boolean force, int code, String msg, Object extra) { onFailure(devId, uuid, name, force, code, msg, extra); }

    default void onFailure(String devId, String uuid, String name, boolean force, int code, String msg, Object extra) {}

    default void onDisconnected(String devId, String uuid, String name, boolean force) { onDisConnect(devId, uuid, name, force); }

    default void onDisConnect(String devId, String uuid, String name, boolean force) { onTimeout(devId, uuid, name, force); }

    default void onTimeout(String devId, String uuid, String name, boolean force) {}
}
