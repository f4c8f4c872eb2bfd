/*
 * Implements ITuyaBleOperator as a stateless pass-through. Each method forwards to
 * BluetoothHelper, DeviceScanCache, LeScanManager, NormalBleConnectManager or BleClient's connect
 * client, and returns their result unchanged. Adapter queries and switching go to BluetoothHelper.
 * Scanning goes to LeScanManager, or to the connect client for the PendingIntent form. Connections
 * and listeners for connection and adapter state go to NormalBleConnectManager. clearLeCache is
 * the only method that calls two targets, and readBluetoothRssi is the only one that changes a
 * result, turning the numeric response code into a boolean.
 */
package com.tuya.sdk.bluetooth;

import android.app.PendingIntent;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.sdk.ble.core.manager.NormalBleConnectManager;
import com.tuya.sdk.blelib.connect.response.BleReadRssiResponse;
import com.tuya.sdk.blescan.utils.BluetoothHelper;
import com.tuya.smart.android.ble.ITuyaBleOperator;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.BluetoothStateChangedListener;
import com.tuya.smart.android.ble.api.LeConnectResponse;
import com.tuya.smart.android.ble.api.LeConnectStatusResponse;
import com.tuya.smart.android.ble.api.LeScanSetting;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.TyBleScanResponse;

import java.util.List;

public class BleOperatorImpl implements ITuyaBleOperator {
    @Override
    public boolean openBluetooth() {
        return BluetoothHelper.openBluetooth();
    }

    @Override
    public boolean closeBluetooth() {
        return BluetoothHelper.closeBluetooth();
    }

    @Override
    public boolean isBluetoothOpened() {
        return BluetoothHelper.isBluetoothEnabled();
    }

    @Override
    public boolean isBleSupported() {
        return BluetoothHelper.isBleSupported();
    }

    @Override
    public int getBondState(String macAddress) {
        return BluetoothHelper.getBondState(macAddress);
    }

    @Override
    public void clearLeCache() {
        DeviceScanCache.INSTANCE.clearCache();
        LeScanManager.getInstance().clearCache();
    }

    @Override
    public void startLeScan(int callbackType, ScanType scanType, TyBleScanResponse bleScanResponse) {
        LeScanManager.getInstance().startLeScan(callbackType, scanType, bleScanResponse);
    }

    @Override
    public void startLeScan(LeScanSetting leScanSetting, TyBleScanResponse tyBleScanResponse) {
        LeScanManager.getInstance().startLeScan(leScanSetting, tyBleScanResponse);
    }

    @Override
    public void stopLeScan() {
        LeScanManager.getInstance().stopLeScan();
    }

    @Override
    public void startScan(List<ScanFilter> filters, ScanSettings settings, PendingIntent callbackIntent) {
        BleClient.getInstance().getConnectClient().startScan(filters, settings, callbackIntent);
    }

    @Override
    public void stopScan(PendingIntent callbackIntent) {
        BleClient.getInstance().getConnectClient().stopScan(callbackIntent);
    }

    @Override
    public void connectBleDevice(String address, LeConnectResponse mNormalConnectResponse) {
        NormalBleConnectManager.INSTANCE.connectBleDevice(address, mNormalConnectResponse);
    }

    @Override
    public void disconnectBleDevice(String address) {
        NormalBleConnectManager.INSTANCE.disconnectBleDevice(address);
    }

    @Override
    public void registerBleConnectStatus(String address, LeConnectStatusResponse statusResponse) {
        NormalBleConnectManager.INSTANCE.registerBleConnectStatus(address, statusResponse);
    }

    @Override
    public void unregisterBleConnectStatus(String address) {
        NormalBleConnectManager.INSTANCE.unregisterBleConnectStatus(address);
    }

    @Override
    public void registerBluetoothStateListener(BluetoothStateChangedListener blueToothStateListener) {
        NormalBleConnectManager.INSTANCE.registerBluetoothStateListener(blueToothStateListener);
    }

    @Override
    public void unregisterBluetoothStateListener(BluetoothStateChangedListener blueToothStateListener) {
        NormalBleConnectManager.INSTANCE.unregisterBluetoothStateListener(blueToothStateListener);
    }

    @Override
    public void readBluetoothRssi(String macAddress, final BleRssiListener rssiListener) {
        BleClient.getInstance().getConnectClient().readRssi(macAddress, new BleReadRssiResponse() {
            @Override
            public void onResponse(int code, Integer data) {
                if (rssiListener != null) {
                    rssiListener.onResult(code == 0, data);
                }
            }
        });
    }
}
