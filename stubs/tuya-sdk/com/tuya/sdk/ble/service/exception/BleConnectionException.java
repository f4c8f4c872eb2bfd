package com.tuya.sdk.ble.service.exception;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A request that could not go out because the device is not connected.
public class BleConnectionException extends Exception {
    public BleConnectionException(String message) {
        super(message);
    }
}
