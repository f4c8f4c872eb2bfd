/*
 * Runs connectable BLE advertising that carries the adapter's name and an optional 16-bit service
 * UUID. startAdvertising builds the advertisement and hands it to doStartAdvertising, which builds
 * settings from advertiseParams and restarts advertising with the one shared callback, whose
 * methods only pass the outcome to L.d. The adapter and advertiser are fetched in the constructor,
 * and the advertiser is fetched again at start time if it was missing then.
 */
package com.tuya.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.os.ParcelUuid;

import com.tuya.smart.android.common.utils.L;

public class BleAdvertiser {
    public static final String TAG = "BleAdvertiser";

    public static final int MANUFACTURER_ID = 0xd007;

    public static final int DEFAULT_RETRY_COUNT = 10;
    public static final int DEFAULT_TIMEOUT = 100;
    /**
     * uuidFromShort places the four hex digits into the Bluetooth base UUID, so "FFF7" becomes
     * 0000FFF7-0000-1000-8000-00805F9B34FB.
     */
    public static final ParcelUuid SERVICE_UUID_FFF7 = uuidFromShort("FFF7");
    public static final ParcelUuid SERVICE_UUID_FFF5 = uuidFromShort("FFF5");

    public static final ParcelUuid SERVICE_UUID_FFF8 = uuidFromShort("FFF8");

    public static final ParcelUuid SERVICE_UUID_FFF9 = uuidFromShort("FFF9");

    public ParcelUuid serviceUuid = SERVICE_UUID_FFF7;
    public ParcelUuid characteristicUuid = SERVICE_UUID_FFF5;

    public int manufacturerId = MANUFACTURER_ID;

    public AdvertiseParams advertiseParams = new AdvertiseParams();

    public BluetoothAdapter adapter;

    public BluetoothLeAdvertiser advertiser;

    /**
     * One callback instance is shared by every start and stop, because stopping halts only the
     * advertising started with that same callback object.
     */
    public AdvertiseCallback callback = new AdvertiseCallbackImpl();

    public BleAdvertiser() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        advertiser = null == adapter ? null : adapter.getBluetoothLeAdvertiser();
    }

    private AdvertiseSettings buildSettings() {
        AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();
        builder.setAdvertiseMode(advertiseParams.getAdvertiseMode());
        builder.setTxPowerLevel(advertiseParams.getTxPowerLevel());
        builder.setTimeout(advertiseParams.getTimeout());
        builder.setConnectable(true);
        return builder.build();
    }

    public void startAdvertising(ParcelUuid uuid, String deviceName) {
        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        // The advertised name is the adapter's name, so it is set to deviceName first; this
        // renames the local Bluetooth adapter itself.
        builder.setIncludeDeviceName(true);
        if (null != adapter) {
            adapter.setName(deviceName);
        }
        builder.setIncludeTxPowerLevel(false);
        if (uuid != null) {
            builder.addServiceUuid(uuid);
        }
        // No scan response data is sent.
        doStartAdvertising(builder.build(), null);
    }


    private void doStartAdvertising(AdvertiseData advertiseData,
                                    AdvertiseData scanResult) {
        if (null != adapter && !adapter.isEnabled()) {
            L.d(TAG, "蓝牙未开启");
            return;
        }
        // The advertiser can be null at construction, for example while Bluetooth was off, so it
        // is requested again here.
        if (null == this.advertiser) {
            if (null != this.adapter) {
                this.advertiser = adapter.getBluetoothLeAdvertiser();
            }
        }
        if (null == this.advertiser) {
            L.d(TAG, "Bluetooth LE Advertising is not supported on this device");
        } else {
            // Stopping first lets a repeated call replace the running advertisement instead of
            // failing because the callback is already in use.
            this.advertiser.stopAdvertising(callback);
            this.advertiser.startAdvertising(buildSettings(), advertiseData, scanResult, callback);
        }
    }


    public void stopAdvertising() {
        if (null != this.advertiser && null != adapter && adapter.isEnabled()) {
            this.advertiser.stopAdvertising(this.callback);
        }
    }

    public void onDataReceived(byte[] value) {

    }

    public static ParcelUuid uuidFromShort(String u) {
        return ParcelUuid.fromString("0000" + u + "-0000-1000-8000-00805F9B34FB");
    }

    public class AdvertiseCallbackImpl extends AdvertiseCallback {

        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            L.d(TAG, "Advertising start failure " + errorCode);
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            L.d(TAG, "Advertising start success");
        }
    }
}
