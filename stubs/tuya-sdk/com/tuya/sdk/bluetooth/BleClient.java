package com.tuya.sdk.bluetooth;

import android.app.PendingIntent;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import com.tuya.sdk.blelib.BluetoothClient;
import com.tuya.sdk.blelib.connect.response.BleReadRssiResponse;
import com.tuya.smart.android.base.TuyaSmartSdk;

import java.util.List;

/**
 * Stand-in for the Tuya SDK's BLE client.
 * getOperator is the BLE library's client over Android's GATT (connect, notify, write), made on first use with the
 * application the SDK was started with. Scans to a PendingIntent and RSSI reads, which no job asks for, find nothing.
 * (LE scans for Tuya devices run through LeScanManager and blescan.TuyaBleScanner.)
 */
public class BleClient {
    private static final BleClient INSTANCE = new BleClient();
    /** The answer code of a request to a device that is not connected. */
    public static final int REQUEST_FAILED = -1;

    public static BleClient getInstance() {
        return INSTANCE;
    }

    private BluetoothClient operator;

    public synchronized BluetoothClient getOperator() {
        if (operator == null) {
            operator = new BluetoothClient(TuyaSmartSdk.getApplication());
        }
        return operator;
    }

    public BleClient getClient() {
        return this;
    }

    public BleClient getConnectClient() {
        return this;
    }

    public void startScan(List<ScanFilter> filters, ScanSettings settings, PendingIntent callbackIntent) {
    }

    public void stopScan(PendingIntent callbackIntent) {
    }

    public void readRssi(String mac, BleReadRssiResponse response) {
        response.onResponse(REQUEST_FAILED, null);
    }
}
