/*
 * Forwards each call to the ControllerManager singleton and keeps the home id set by setGId or
 * configTuyaBleDevice. When ControllerManager returns false, publishDps and removeDevice report
 * DEVICE_OFFLINE to the callback, and deviceFirmwareUpgrade reports it to the listener, also when
 * the device is not known. getConfigFlag gives 0 and isBleCommunicationNodeFirst gives false for
 * any input. notifyNoneForScan, unregisterTransferListener and uploadCacheData do nothing, and
 * resetFactory only removes the device.
 */
package com.tuya.sdk.ble.core.open;

import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.bluetooth.ControllerManager;
import com.tuya.smart.android.ble.api.BleConnectStatusListener;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tuya SDK's BLE manager behind TuyaBleManagerImpl: the front of ControllerManager, which finds,
 * connects and drives the devices. It keeps the home that BLE devices belong to; a call for a device that has no
 * task there (never connected) fails as offline.
 */
public class TuyaBleManager {
    public static final TuyaBleManager INSTANCE = new TuyaBleManager();
    public static final String OFFLINE = "DEVICE_OFFLINE";
    private static final String NO_TASK = "device not connected";
    /** The home that BLE devices are registered and activated into. */
    private volatile long homeId;

    private static ControllerManager manager() {
        return ControllerManager.getInstance();
    }

    public void setGId(long homeId) {
        this.homeId = homeId;
    }

    public long getHomeId() {
        return homeId;
    }

    public int getBleDeviceStatus(String devId) {
        return manager().getConnectStatus(devId);
    }

    public void addConnectTask(String idJson) {
        manager().addConnectTask2(idJson);
    }

    public void connectBleDevice(List<BleConnectBuilder> builders) {
        manager().addConnectBuilders(builders);
    }

    public void disconnectBleDevice(List<BleConnectBuilder> builders) {
        manager().disconnectDevices(builders);
    }

    public void disconnectLinkedIds(List<String> devIds) {
        manager().reconnectDevices(devIds);
    }

    public int getConfigFlag(String productKey) {
        return 0;
    }

    public String getAllDpsStatus(String devId) {
        return manager().getDeviceDpsJson(devId);
    }

    public void notifyNoneForScan() {
    }

    public boolean isBleCommunicationNodeFirst(String devId) {
        return false;
    }

    public void sendDataChannelCommand(String devId, String dataProtocol, DataChannelListener listener) {
        manager().controlDataChannel(devId, dataProtocol, listener);
    }

    public void sendDataChannelCommand(Map<String, Object> map, DataChannelListener listener) {
        manager().controlDataChannelByMap(map, listener);
    }

    public void publishDps(String devId, String dps, String uuid, IResultCallback callback) {
        if (!manager().publishDps(devId, dps, uuid, callback)) {
            offline(callback);
        }
    }

    public void publishTransferData(String devId, byte[] data, IResultCallback callback) {
        manager().sendData(devId, data, callback);
    }

    public void queryDps(String devId, List<String> dpIds, IResultCallback callback) {
        manager().queryDpList(devId, dpIds, callback);
    }

    public void requestRssi(String devId, BleRssiListener listener) {
        manager().readRssi(devId, listener);
    }

    public void addBleConnectStatsListener(String devId, BleConnectStatusListener listener) {
        manager().addConnectStatusListener(devId, listener);
    }

    public void removeBleConnectStatsListener(String devId) {
        manager().removeConnectStatusListener(devId);
    }

    public void registerTransferListener(String devId, OnBleDataTransferListener listener) {
        manager().registerDataTransferListener(devId, listener);
    }

    public void unregisterTransferListener(String devId, OnBleDataTransferListener listener) {
    }

    public void removeDevice(String devId, IResultCallback callback) {
        if (!manager().removeDevice(devId, callback)) {
            offline(callback);
        }
    }

    public void resetFactory(String devId, IResultCallback callback) {
        removeDevice(devId, callback);
    }

    public void configTuyaBleDevice(long homeId, String uuid, Map<String, Object> data, ITuyaBleConfigListener listener) {
        setGId(homeId);
        manager().configTuyaBleDevice2(uuid, data, listener);
    }

    public void configCancel(String uuid) {
        manager().stopConfig(uuid);
    }

    /**
     * Upgrades a connected device to the firmware version at binFilePath (a file, or the cloud's download address).
     * ControllerManager.startUpgrade hands its last two arguments to the controller swapped, as the controller's
     * startOta takes them: the image first, the version third.
     */
    public void deviceFirmwareUpgrade(String devId, int type, String version, String binFilePath, OnBleUpgradeListener listener) {
        DeviceBean device = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        if (device == null || !manager().startUpgrade(device.getUuid(), type, version, binFilePath, listener)) {
            listener.onFail(OFFLINE, NO_TASK);
        }
    }

    public void uploadCacheData(String devId) {
    }

    private static void offline(IResultCallback callback) {
        if (callback != null) {
            callback.onError(OFFLINE, NO_TASK);
        }
    }
}
