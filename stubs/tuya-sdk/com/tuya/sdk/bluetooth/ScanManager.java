package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.smart.android.ble.api.LeScanSetting;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.ble.api.TyBleScanResponse;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Scans for ControllerManager's target devices through LeScanManager; bound devices found go to
// DeviceScanCache.mBindDeviceList and the listener hears of them.
public class ScanManager {
    private static final ScanManager INSTANCE = new ScanManager();
    private DeviceListUpdateListener listener;
    private boolean scanning;

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    public void setDeviceListUpdateListener(DeviceListUpdateListener listener) {
        this.listener = listener;
    }

    public void startScan(int timeoutMs) {
        scanning = true;
        LeScanManager.getInstance().startLeScan(new LeScanSetting.Builder().setTimeout(timeoutMs).addScanType(ScanType.SINGLE).build(),
                new TyBleScanResponse() {
                    @Override
                    public void onResult(ScanDeviceBean bean) {
                        // The devices waiting to be paired are not what this scan looks for.
                    }
                });
    }

    public void stopScan() {
        if (scanning) {
            scanning = false;
            LeScanManager.getInstance().stopLeScan();
        }
    }

    public void cancelScan() {
        stopScan();
        DeviceScanCache.INSTANCE.mBindDeviceList.clear();
    }

    // A found bound device is in the cache (once per uuid, as last heard) and the listener is told.
    public void onBindDeviceFound(BLEScanDevBean device) {
        for (BLEScanDevBean old : DeviceScanCache.INSTANCE.mBindDeviceList) {
            if (TextUtils.equals(old.devUuId, device.devUuId)) {
                DeviceScanCache.INSTANCE.mBindDeviceList.remove(old);
            }
        }
        DeviceScanCache.INSTANCE.mBindDeviceList.add(device);
        if (listener != null) {
            listener.onBindDeviceListUpdate();
        }
    }

    // A configured device is no longer waiting to be bound.
    public void onDeviceConfigured(String uuid) {
        for (BLEScanDevBean device : DeviceScanCache.INSTANCE.mUnbindDeviceList) {
            if (TextUtils.equals(uuid, device.devUuId)) {
                DeviceScanCache.INSTANCE.mUnbindDeviceList.remove(device);
            }
        }
    }

    public interface DeviceListUpdateListener {
        void onBindDeviceListUpdate();
    }
}
