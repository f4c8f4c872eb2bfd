package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for BluetoothKit's GATT profile: the services a connected device offers.
 */
public class BleGattProfile {

    private final List<BluetoothGattService> services;

    public BleGattProfile(List<BluetoothGattService> services) {
        this.services = new ArrayList<BluetoothGattService>(services);
    }

    public List<BluetoothGattService> getServices() {
        return services;
    }
}
