package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
public class ConnectEvents {
    public static final String SECONDARY_EVENT_ID = "secondary";
}
