package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.sdk.blescan.LeScanResponse;
import com.tuya.sdk.blescan.ScanLeBean;
import com.tuya.sdk.blescan.ScanRequest;
import com.tuya.sdk.blescan.TuyaBleScanner;
import com.tuya.smart.android.ble.api.LeScanSetting;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.ble.api.TyBleScanResponse;
import com.tuya.smart.sdk.TuyaBaseSdk;

/**
 * Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers. Scans for Tuya BLE devices
 * with the SDK's LE scanner for the setting's time; each advertisement that BleScanParser reads as a Tuya device goes
 * to the scan cache: a bound one through ScanManager (whose listener connects the devices waited for), an unbound one
 * to the devices waiting to be paired, and to the caller's response.
 */
public class LeScanManager {
    private static final LeScanManager INSTANCE = new LeScanManager();
    private ScanRequest request;

    public static LeScanManager getInstance() {
        return INSTANCE;
    }

    public synchronized void startLeScan(LeScanSetting setting, TyBleScanResponse response) {
        stopLeScan();
        request = new ScanRequest.Builder().setDuration(setting.getTimeout()).setTag("LeScanManager").setResponse(new LeScanResponse() {
            @Override
            public void onDeviceFounded(ScanLeBean bleDevice) {
                BLEScanDevBean device = BleScanParser.getInstance().parseScanRecord(bleDevice.address, null, bleDevice.rssi, bleDevice.scanRecord);
                if (device == null) {
                    return;
                }
                if (device.isBind) {
                    ScanManager.getInstance().onBindDeviceFound(device);
                } else {
                    DeviceScanCache.INSTANCE.mUnbindDeviceList.add(device);
                    response.onResult(new ScanDeviceBean(device.devUuId, device.address, device.productId, device.deviceType));
                }
            }

            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanStop() {
            }

            @Override
            public void onScanCancel() {
            }
        }).build();
        TuyaBleScanner.newInstance(TuyaBaseSdk.getApplication()).addScanRequest(request);
    }

    public void startLeScan(int callbackType, ScanType scanType, TyBleScanResponse response) {
    }

    public synchronized void stopLeScan() {
        if (request != null) {
            TuyaBleScanner.newInstance(TuyaBaseSdk.getApplication()).removeScanRequest(request);
            request = null;
        }
    }

    public void clearCache() {
        DeviceScanCache.INSTANCE.clearCache();
    }
}
