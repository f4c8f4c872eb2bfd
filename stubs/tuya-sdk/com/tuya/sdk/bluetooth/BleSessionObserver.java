package com.tuya.sdk.bluetooth;

import java.util.Map;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A BLE device controller (BleControllerBase, BleDeviceController) as a device task, and the steps its protocol
// delegate reports back to it (handle*, on*, report*).
public interface BleSessionObserver extends BeaconActivator {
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
