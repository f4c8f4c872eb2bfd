package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;
import java.util.Map;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A device task as ControllerManager keeps it: a BLE controller as its manager drives it, whose link it can ask about
// and drop.
public interface BeaconActivator {
    int getDeviceType();

    int getConfigType();

    String getDevId();

    String getUuid();

    String getDeviceName();

    long getLastActionTime();

    boolean isBusy();

    BLEDpResponseBean getDpResponse();

    void setBean(ControllerBean bean);

    void mergeBean(ControllerBean bean);

    void attachController(ControllerBean bean);

    void release();

    void connect();

    void connect2();

    void preConnect();

    void activate();

    void retryConnect();

    void stopActivator();

    boolean isConnectedForConfig();

    void addConnectListener(ConnectStateListener listener);

    void removeConnectListener(ConnectStateListener listener);

    void addDeviceListener(ActivatorCallback listener);

    void addActivatorListener(ActivatorListener listener);

    void removeActivatorListener(ActivatorListener listener);

    void setDataTransferListener(OnBleDataTransferListener listener);

    void removeDataTransferListener(OnBleDataTransferListener listener);

    void setDataChannelListener(DataChannelListener listener);

    void sendChannelData(String channelType, int channel, DataChannelListener listener);

    int requestRssi(BleRssiListener listener);

    void sendRawData(byte[] rawData, IResultCallback callback);

    void sendDps2(String devId, String dps, IResultCallback callback);

    void sendDpsList(List<String> dpIds, IResultCallback callback);

    void unbindDevice(IResultCallback callback);

    void resetDevice(IResultCallback callback);

    void startOta(String uuid, int type, String version, OnBleUpgradeListener listener);

    void dispatchCommand(int cmd, Map<String, Object> data, ConfigCallback callback);

    void queryWifiDevInfo(int cmd, Map<String, Object> data, DpCommandListener listener);

    boolean isConnected();

    void disconnectBle();

    // The names BleControllerImpl calls.
    default void addResultListener(ActivatorCallback listener) { addDeviceListener(listener); }

    default void addListener(ActivatorCallback listener) { addDeviceListener(listener); }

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

    default void startUpgrade(String firmwareFile, int type, String version, OnBleUpgradeListener listener) { startOta(firmwareFile, type, version, listener); }

    default void startDataChannel(DataChannelListener listener) { setDataChannelListener(listener); }

    default void startDataChannel(String channelType, int channel, DataChannelListener listener) { sendChannelData(channelType, channel, listener); }

    default void stopDataChannel() { setDataChannelListener(null); }

    default void sendData(byte[] data, IResultCallback callback) { sendRawData(data, callback); }
}
