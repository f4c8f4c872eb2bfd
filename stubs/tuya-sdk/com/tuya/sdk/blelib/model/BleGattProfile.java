package com.tuya.sdk.blelib.model;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;

/** Replacement for the BLE library's GATT profile: the services a connected device offers. */
public class BleGattProfile {
    private final List<BleGattService> services = new ArrayList<>();

    public BleGattProfile(List<BluetoothGattService> gattServices) {
        for (BluetoothGattService service : gattServices) {
            services.add(new BleGattService(service));
        }
    }

    public List<BleGattService> getServices() {
        return services;
    }
}
