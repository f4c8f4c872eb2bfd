package com.tuya.sdk.ble.core.open;

import com.tuya.smart.android.ble.api.BleConnectStatusListener;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tuya SDK's BLE manager behind TuyaBleManagerImpl.
 * Until the BLE controller stack (ControllerManager and below) is joined, it answers as a phone with no Tuya device in reach: nothing is found, nothing connects, calls to a device fail as offline.
 */
public class TuyaBleManager {
    public static final TuyaBleManager INSTANCE = new TuyaBleManager();
    /** Status of a device that is neither connected (12) nor in pairing (11). */
    public static final int STATUS_OFFLINE = 10;
    public static final String OFFLINE = "DEVICE_OFFLINE";
    private static final String NOT_IN_REACH = "no Tuya BLE device in reach";

    public int getBleDeviceStatus(String devId) {
        return STATUS_OFFLINE;
    }

    public void addConnectTask(String devId) {
    }

    public void connectBleDevice(List<BleConnectBuilder> builders) {
    }

    public void disconnectBleDevice(List<BleConnectBuilder> builders) {
    }

    public void disconnectLinkedIds(List<String> devIds) {
    }

    public int getConfigFlag(String productKey) {
        return 0;
    }

    public String getAllDpsStatus(String devId) {
        return null;
    }

    public void notifyNoneForScan() {
    }

    public boolean isBleCommunicationNodeFirst(String devId) {
        return false;
    }

    public void sendDataChannelCommand(String devId, String dataProtocol, DataChannelListener listener) {
        listener.onFail(STATUS_OFFLINE, NOT_IN_REACH);
    }

    public void sendDataChannelCommand(Map<String, Object> map, DataChannelListener listener) {
        listener.onFail(STATUS_OFFLINE, NOT_IN_REACH);
    }

    public void publishDps(String devId, String dps, String uuid, IResultCallback callback) {
        offline(callback);
    }

    public void publishTransferData(String devId, byte[] data, IResultCallback callback) {
        offline(callback);
    }

    public void queryDps(String devId, List<String> dpIds, IResultCallback callback) {
        offline(callback);
    }

    public void requestRssi(String devId, BleRssiListener listener) {
        listener.onResult(false, 0);
    }

    public void addBleConnectStatsListener(String devId, BleConnectStatusListener listener) {
    }

    public void removeBleConnectStatsListener(String devId) {
    }

    public void registerTransferListener(String devId, OnBleDataTransferListener listener) {
    }

    public void unregisterTransferListener(String devId, OnBleDataTransferListener listener) {
    }

    public void removeDevice(String devId, IResultCallback callback) {
        offline(callback);
    }

    public void resetFactory(String devId, IResultCallback callback) {
        offline(callback);
    }

    public void configTuyaBleDevice(long homeId, String uuid, Map<String, Object> data, ITuyaBleConfigListener listener) {
        listener.onFail(OFFLINE, NOT_IN_REACH, null);
    }

    public void configCancel(String uuid) {
    }

    public void deviceFirmwareUpgrade(String devId, int type, String mac, String binFilePath, OnBleUpgradeListener listener) {
    }

    public void uploadCacheData(String devId) {
    }

    private static void offline(IResultCallback callback) {
        if (callback != null) {
            callback.onError(OFFLINE, NOT_IN_REACH);
        }
    }
}
