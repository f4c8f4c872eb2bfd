package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
public class DpsConfig {
    public enum DpsType {
        RAW, BOOL, VALUE, STRING, ENUM, BITMAP
    }
}
