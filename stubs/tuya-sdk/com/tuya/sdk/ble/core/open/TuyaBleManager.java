package com.tuya.sdk.ble.core.open;

import com.tuya.sdk.bluetooth.BleConnectAction;
import com.tuya.sdk.bluetooth.BleConnectCallback2;
import com.tuya.sdk.bluetooth.BleUuids;
import com.tuya.sdk.bluetooth.ConfigItem;
import com.tuya.sdk.bluetooth.ConfigObserver;
import com.tuya.sdk.bluetooth.NotifyAction;
import com.tuya.sdk.bluetooth.ResultCallback;
import com.tuya.sdk.device.DeviceCache;
import com.tuya.smart.android.ble.api.BleConnectStatusListener;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Tuya SDK's BLE manager behind TuyaBleManagerImpl.
 * Connecting is joined to the SDK's GATT step: a device of the cached home (DeviceCache, by its MAC) is linked by
 * BleConnectAction over the BLE library, on the Tuya service 1910 (2B11 write, 2B10 notify); NotifyAction then turns on
 * the device's notifications, and from then on it counts as connected (12) until it is disconnected or the link drops.
 * The protocol layer above it (ControllerManager, the delegates' handshake and dp frames, whose parser is missing) is
 * not joined yet: what the device notifies is not read, and data points still fail as offline.
 */
public class TuyaBleManager {
    public static final TuyaBleManager INSTANCE = new TuyaBleManager();
    /** Status of a device that is neither connected (12) nor in pairing (11). */
    public static final int STATUS_OFFLINE = 10;
    public static final int STATUS_CONNECTED = 12;
    public static final String OFFLINE = "DEVICE_OFFLINE";
    private static final String NOT_IN_REACH = "no Tuya BLE device in reach";
    private static final long CONNECT_TIMEOUT = 40000L;
    private final Map<String, BleConnectAction> links = new ConcurrentHashMap<>();
    private final Map<String, NotifyAction> notifies = new ConcurrentHashMap<>();
    /** Stands where the protocol delegate will read the device's frames. */
    private final ConfigObserver frames = new ConfigObserver() {
        @Override
        public void onDataReceived(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        }
    };
    private final Map<String, Boolean> connected = new ConcurrentHashMap<>();
    /** The home that BLE devices are registered and activated into. */
    private volatile long homeId;

    public void setGId(long homeId) {
        this.homeId = homeId;
    }

    public long getHomeId() {
        return homeId;
    }

    public int getBleDeviceStatus(String devId) {
        return devId != null && connected.containsKey(devId) ? STATUS_CONNECTED : STATUS_OFFLINE;
    }

    public void addConnectTask(String devId) {
    }

    public void connectBleDevice(List<BleConnectBuilder> builders) {
        for (BleConnectBuilder builder : builders) {
            final String devId = builder.getDevId();
            DeviceRespBean device = devId == null ? null : DeviceCache.getInstance().getDevice(devId);
            if (device == null || device.getMac() == null || links.containsKey(devId)) {
                continue;
            }
            ConfigItem target = new ConfigItem(device.getMac(), CONNECT_TIMEOUT, builder.isAutoConnect(),
                    Arrays.asList(new ConfigItem.ConfigItemSpec(BleUuids.SERVICE_1910, BleUuids.CHAR_2B11),
                            new ConfigItem.ConfigItemSpec(BleUuids.SERVICE_1910_B, BleUuids.CHAR_2B10)),
                    Collections.<ConfigItem.ConfigItemSpec>emptyList());
            BleConnectAction link = new BleConnectAction();
            links.put(devId, link);
            link.bind(target, new BleConnectCallback2() {
                @Override
                public void onConnectSuccess(String mac) {
                    enableNotify(devId, mac);
                }

                @Override
                public void onConnectError(String mac, int code, String label) {
                    drop(devId);
                }

                @Override
                public void onDisconnected(String mac) {
                    drop(devId);
                }
            });
            link.startAction();
        }
    }

    private void enableNotify(final String devId, String mac) {
        NotifyAction notify = new NotifyAction(mac, frames, new ConfigItem.ConfigItemSpec(BleUuids.SERVICE_1910_B, BleUuids.CHAR_2B10),
                new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        if (links.containsKey(devId)) {
                            connected.put(devId, true);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        BleConnectAction link = links.get(devId);
                        drop(devId);
                        if (link != null) {
                            link.destroy();
                        }
                    }
                });
        notifies.put(devId, notify);
        notify.startAction();
    }

    public void disconnectBleDevice(List<BleConnectBuilder> builders) {
        for (BleConnectBuilder builder : builders) {
            BleConnectAction link = builder.getDevId() == null ? null : links.get(builder.getDevId());
            if (link != null) {
                drop(builder.getDevId());
                link.destroy();
            }
        }
    }

    private void drop(String devId) {
        links.remove(devId);
        connected.remove(devId);
        NotifyAction notify = notifies.remove(devId);
        if (notify != null) {
            notify.destroy();
        }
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
