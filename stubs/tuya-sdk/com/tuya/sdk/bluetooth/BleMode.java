package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// How a P1 device's link is used; the normal delegate connects in the normal mode.
public enum BleMode {
    NORMAL
}
