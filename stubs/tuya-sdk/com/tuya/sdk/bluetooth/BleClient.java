package com.tuya.sdk.bluetooth;

import android.app.PendingIntent;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import com.tuya.sdk.blelib.connect.response.BleReadRssiResponse;

import java.util.List;

/**
 * Stand-in for the Tuya SDK's BLE client.
 * Until the BLE controller stack (ControllerManager and below) is joined, it answers as a phone with no Tuya device in reach: nothing is found, nothing connects, calls to a device fail as offline.
 */
public class BleClient {
    private static final BleClient INSTANCE = new BleClient();
    /** The answer code of a request to a device that is not connected. */
    public static final int REQUEST_FAILED = -1;

    public static BleClient getInstance() {
        return INSTANCE;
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
