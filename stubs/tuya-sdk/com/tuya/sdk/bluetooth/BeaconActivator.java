package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.controller.bean.ControllerBean;

import java.util.Map;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A device task as ControllerManager keeps it: a BLE controller, whose link it can ask about and drop.
public interface BeaconActivator extends BleSessionObserver {
    boolean isConnected();

    void disconnectBle();

    // The names BleControllerImpl calls.
    default void startActivator() { activate(); }

    default void cancel() { stopActivator(); }

    default void disconnect() { disconnectBle(); }

    default void updateController(ControllerBean bean) { mergeBean(bean); }

    default void sendDpCommand(int cmd, Map<String, Object> data, DpCommandListener listener) { queryWifiDevInfo(cmd, data, listener); }

    default void sendDpCommandAsync(int cmd, Map<String, Object> data, ConfigCallback callback) { dispatchCommand(cmd, data, callback); }
}
