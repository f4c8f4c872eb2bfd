package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.WiFiDevInfo;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.Map;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A device's protocol delegate as its controller drives it (AbsProtocolDelegate and its P1/P2/P4 subclasses). What
// a protocol does not offer answers 205201 FUNCTION_NOT_SUPPORT, as AbsProtocolDelegate's own not-supported answers do.
public interface BleConnectionCallback {
    int FUNCTION_NOT_SUPPORT = 205201;

    void setConnectionListener(ConnectionListener listener);

    void setDeviceListener(ConnectStateListener listener);

    void setStatusListener(ConnectCallback statusListener);

    default void setConnectCallback(ConnectCallback statusListener) { setStatusListener(statusListener); }

    default void setStateListener(ConnectStateListener listener) { setDeviceListener(listener); }

    default void sendWifiConfig(Map<String, String> info, ResultCallback<Boolean> callback) { sendActivateInfoWithToken(info, callback); }

    default void sendDps(DpsData.DpsCommandData dpsData, ResultCallback<Boolean> callback) { publishDps(dpsData, callback); }

    void setDataListener(DataListener listener);

    void setDataChannelListener(DataChannelListener listener);

    void startConnect(ResultCallback<String> callback);

    void disconnectBle();

    int getConnectState();

    boolean needsRetry();

    void setMac(String mac);

    void updateAuthInfo(String mac, String localKey, String devId);

    void setLoginKey(String loginKey);

    // The login key the device is paired with; its one caller gives neither the auth key nor the device id.
    default void connectWithKey(String loginKey, String authKey, String devId) { setLoginKey(loginKey); }

    default boolean isLoginNeeded() { return needsRetry(); }

    default void disconnect() { disconnectBle(); }

    default void syncTime(DeviceEvent event, ResultCallback<Boolean> callback) { sendTimeSync(event, callback); }

    void superFetchDeviceInfoRet(ConnectParams connectParams, ResultCallback<DeviceInfo> callback);

    default void fetchDeviceInfo(ConnectParams connectParams, ResultCallback<DeviceInfo> callback) { superFetchDeviceInfoRet(connectParams, callback); }

    void superFetchWifiDevInfoRet(ResultCallback<WiFiDevInfo> callback);

    default void fetchWifiDevInfo(ResultCallback<WiFiDevInfo> callback) { superFetchWifiDevInfoRet(callback); }

    void pairDevice2(AuthInfo auth, ResultCallback<PairResult> callback);

    void setAvailable(boolean available);

    void sendActivateInfo(Map<String, String> info, ResultCallback<Boolean> callback);

    void sendActivateInfoWithToken(Map<String, String> info, ResultCallback<Boolean> callback);

    void sendDeviceActivatedInfo(Map<String, Object> params, int devRange, ResultCallback<Boolean> callback);

    void sendZigBeeActivateInfo(Map<String, Object> info, ResultCallback<Boolean> callback);

    void sendZigBeeOldActivateInfo(ResultCallback<Boolean> callback);

    void sendNotSupported(DpsConfig.DpsType type, ResultCallback<Boolean> callback);

    void sendDataNotSupported(byte[] data, IResultCallback callback);

    void notifyDataChannelUnsupported(DataChannelListener listener);

    int readRssi2(BleRssiListener rssiListener);

    void addDataTransferListener(OnBleDataTransferListener listener);

    void removeDataTransferListener(OnBleDataTransferListener listener);

    void startOta(ConnectConfig connectConfig, OtaCallback callback);

    void onReset();

    default void publishDps(DpsData.DpsCommandData dpsData, ResultCallback<Boolean> callback) {
        notSupported(callback);
    }

    default void sendNotSupported(DpsParams.DpsIdList dpsList, ResultCallback<Boolean> callback) {
        notSupported(callback);
    }

    default void sendNotSupported(DpsData.DpsIdData dpsIdData, ResultCallback<Boolean> callback) {
        notSupported(callback);
    }

    default void queryDps(DpsData.DpsRequestBean request, ResultCallback<Boolean> callback) {
        notSupported(callback);
    }

    default void syncDeviceAllDps(ResultCallback<String> callback) {
        notSupported(callback);
    }

    default void sendTimeSync(DeviceEvent event, ResultCallback<Boolean> callback) {
        notSupported(callback);
    }

    default void unbindDevice(ResultCallback<Boolean> callback) {
        notSupported(callback);
    }

    default void resetDevice(ResultCallback<Boolean> callback) {
        notSupported(callback);
    }

    default void checkDevice(ResultCallback<Boolean> callback) {
        notSupported(callback);
    }

    default void syncDevice(ResultCallback<Boolean> callback) {
        notSupported(callback);
    }

    default void sendDpsMap(Map<String, Object> dps, ResultCallback<Boolean> callback) {
        notSupported(callback);
    }

    default void sendPackets(Map<String, Object> data, int maxSize, ResultCallback<Boolean> callback) {
        notSupported(callback);
    }

    default void openDataChannel(String cmd, int sn, DataChannelListener listener) {
        notifyDataChannelUnsupported(listener);
    }

    default void connect() {
        startConnect(null);
    }

    // Other names of the members above, as the P4 delegate declares them.
    default void queryDeviceInfo(ResultCallback<String> callback) { syncDeviceAllDps(callback); }

    default void startBigDataTransfer(String cmd, int sn, DataChannelListener listener) { openDataChannel(cmd, sn, listener); }

    default void handleTimeEvent(DeviceEvent event, ResultCallback<Boolean> callback) { sendTimeSync(event, callback); }

    default void sendNotSupported(byte[] data, IResultCallback callback) { sendDataNotSupported(data, callback); }

    // Other names, as the P1 delegates declare them.
    default void queryDeviceStatus(ResultCallback<String> callback) { syncDeviceAllDps(callback); }

    default void removeDevice(ResultCallback<Boolean> callback) { resetDevice(callback); }

    default void sendTime(DeviceEvent event, ResultCallback<Boolean> callback) { sendTimeSync(event, callback); }

    default void handleDeviceEvent(DeviceEvent event, ResultCallback<Boolean> callback) { sendTimeSync(event, callback); }

    default void checkAvailable(ResultCallback<Boolean> callback) { checkDevice(callback); }

    default void checkConnection(ResultCallback<Boolean> callback) { checkDevice(callback); }

    default void requestDataChannel(String cmd, int sn, DataChannelListener listener) { openDataChannel(cmd, sn, listener); }

    default void sendDpsCommand(DpsCommand.DpsCommandData dpsData, ResultCallback<Boolean> callback) { notSupported(callback); }

    default boolean isDataChannelSupported() { return false; }

    default void getVersion(ResultCallback<String> callback) { notSupported(callback); }

    static void notSupported(ResultCallback<?> callback) {
        if (callback != null) {
            callback.onError(FUNCTION_NOT_SUPPORT, "FUNCTION_NOT_SUPPORT");
        }
    }
}
