package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.controller.bean.ControllerBean;

import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;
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

    // The names ControllerManager calls.
    default void stopConfig() { stopActivator(); }

    default boolean isInConfig() { return isBusy(); }

    default long getConnectTime() { return getLastActionTime(); }

    default void setControllerCallback(ActivatorCallback callback) { addDeviceListener(callback); }

    default void setConfigCallback(ActivatorCallback callback) { addDeviceListener(callback); }

    default void setControllerBean(ControllerBean bean) { setBean(bean); }

    default void startConfig() { activate(); }

    default void startConnect() { connect2(); }

    default void setTarget(boolean directly, boolean force, String address, int deviceType, String localKey, String devId,
                           String uuid, String productId, String deviceName, boolean isBind, boolean isShare,
                           Map<String, Object> params) {
        setBean(bean(directly, force, address, deviceType, localKey, devId, uuid, productId, deviceName, isShare, params));
    }

    // As BleControllerImpl attaches a connected device.
    default void attachController(boolean directly, boolean force, String address, int deviceType, String localKey,
                                  String devId, String uuid, String productId, String deviceName, boolean isBind,
                                  boolean isShare, Map<String, Object> params) {
        attachController(bean(directly, force, address, deviceType, localKey, devId, uuid, productId, deviceName, isShare, params));
    }

    static ControllerBean bean(boolean directly, boolean force, String address, int deviceType, String localKey, String devId,
                               String uuid, String productId, String deviceName, boolean isShare, Map<String, Object> params) {
        return new ControllerBean.Builder().directly(directly).isForce(force).address(address).deviceType(deviceType)
                .loginKey(localKey).devId(devId).uuid(uuid).productId(productId).devName(deviceName).isShare(isShare)
                .params(params).build();
    }

    default void unbind(IResultCallback callback) { unbindDevice(callback); }

    default void remove(IResultCallback callback) { resetDevice(callback); }

    default void registerDataTransferListener(OnBleDataTransferListener listener) { setDataTransferListener(listener); }

    default int getRssi() { return requestRssi(null); }

    default int readRssi(BleRssiListener listener) { return requestRssi(listener); }

    default void queryDps(List<String> dpIds, IResultCallback callback) { sendDpsList(dpIds, callback); }

    default void publishDps(String devId, String dps, IResultCallback callback) { sendDps2(devId, dps, callback); }

    default void startUpgrade(String md5, int type, String url, OnBleUpgradeListener listener) { startOta(md5, type, url, listener); }

    default void startDataChannel(DataChannelListener listener) { setDataChannelListener(listener); }

    default void startDataChannel(String channelType, int channel, DataChannelListener listener) { sendChannelData(channelType, channel, listener); }

    default void stopDataChannel() { setDataChannelListener(null); }

    default void sendData(byte[] data, IResultCallback callback) { sendRawData(data, callback); }
}
