package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A device task as ControllerManager keeps it: a BLE controller, whose link it can ask about and drop.
public interface BeaconActivator extends BleSessionObserver {
    boolean isConnected();

    void disconnectBle();
}
