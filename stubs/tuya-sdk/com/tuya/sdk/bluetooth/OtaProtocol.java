package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
public class OtaProtocol {
    public static final byte PROTOCOL_TYPE = 0;
    public static final int FILE_TYPE = 0;
}
