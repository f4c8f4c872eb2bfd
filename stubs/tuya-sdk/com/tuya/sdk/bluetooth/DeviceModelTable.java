package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Phone models (upper case) of the one maker whose phones are limited to 3 BLE links that still take 4. None is known
// here, so all of that maker's phones keep 3.
public class DeviceModelTable {
    public static final String[] CODE_TABLE = {};
}
