package com.tuya.smart.android.ble;

import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;

/** Part of the Tuya SDK's BLE API that the first commit lacks: the beacon manager (TuyaBeaconManager); written from its callers. */
public interface ITuyaBeaconManager extends ITuyaBlePlugin.BeaconManager {
    void addDevice(String devId, long groupId, IResultCallback callback);

    void deleteDevice(String devId, long groupId, IResultCallback callback);

    void dismissGroup(long groupId);

    void publishGroupDps(long groupId, String dps, IResultCallback callback);

    void queryDevicesStatus(List<String> devIds, IResultCallback callback);
}
