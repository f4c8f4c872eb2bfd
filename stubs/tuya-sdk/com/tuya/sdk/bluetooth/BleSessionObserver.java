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
// A BLE device controller (BleControllerBase, BleDeviceController) as its manager drives it, and the steps its
// protocol delegate reports back to it (handle*, on*, report*).
public interface BleSessionObserver {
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

    void notifyConnectState(int state);

    void onDeviceStatusChanged(String deviceId, String status);

    void onLoginKeyResult(String loginKey);

    void handleDeviceInfoResponse(DeviceInfo deviceInfo);

    void handlePairResult(PairResult result);

    void dispatchConfigStatus(ConfigStatusEvent event);

    void syncTime(DeviceEvent event);

    void reportError(int code, String msg);

    void reportStatus(int code, String msg);

    void onErrorCallback(int code, String msg);

    void onDeviceConnected();

    void onDisconnected();

    void onBleEvent(ActivatorCallback callback);

    void onDeviceStatusUpdate(boolean isOnline, boolean bindSpace, String devId, int deviceType, String productKey,
                              String pv, String mac, String category, String authKey, boolean isSupportMultiProtocol,
                              boolean needBeaconKey, Map<String, Object> eventInfo);
}
