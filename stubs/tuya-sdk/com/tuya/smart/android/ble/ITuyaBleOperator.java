package com.tuya.smart.android.ble;

import android.app.PendingIntent;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.BluetoothStateChangedListener;
import com.tuya.smart.android.ble.api.LeConnectResponse;
import com.tuya.smart.android.ble.api.LeConnectStatusResponse;
import com.tuya.smart.android.ble.api.LeScanSetting;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.TyBleScanResponse;
import java.util.List;

/** Stand-in for the Tuya SDK's ITuyaBleOperator, as TuyaHomeSdk hands it out. */
public interface ITuyaBleOperator {
    boolean openBluetooth();

    boolean closeBluetooth();

    boolean isBluetoothOpened();

    boolean isBleSupported();

    int getBondState(String macAddress);

    void clearLeCache();

    void startLeScan(int callbackType, ScanType scanType, TyBleScanResponse bleScanResponse);

    void startLeScan(LeScanSetting leScanSetting, TyBleScanResponse tyBleScanResponse);

    void stopLeScan();

    void startScan(List<ScanFilter> filters, ScanSettings settings, PendingIntent callbackIntent);

    void stopScan(PendingIntent callbackIntent);

    void connectBleDevice(String address, LeConnectResponse mNormalConnectResponse);

    void disconnectBleDevice(String address);

    void registerBleConnectStatus(String address, LeConnectStatusResponse statusResponse);

    void unregisterBleConnectStatus(String address);

    void registerBluetoothStateListener(BluetoothStateChangedListener blueToothStateListener);

    void unregisterBluetoothStateListener(BluetoothStateChangedListener blueToothStateListener);

    void readBluetoothRssi(String macAddress, BleRssiListener rssiListener);
}
