package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Makes the task for a device type: a BleDeviceController, which picks the protocol delegate by the type.
public class DeviceActivatorFactory {
    public static BeaconActivator create(int deviceType) {
        return new BleDeviceController();
    }
}
