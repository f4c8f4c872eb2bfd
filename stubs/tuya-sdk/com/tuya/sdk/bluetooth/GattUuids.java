package com.tuya.sdk.bluetooth;

import java.util.UUID;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// The Tuya BLE service BleBaseConnect talks to: it writes 2B11 and is notified on 2B10 of service 1910.
public class GattUuids {
    public static final UUID WRITE_SERVICE = BleUuids.SERVICE_1910;
    public static final UUID WRITE_CHARACTER = BleUuids.CHAR_2B11;
    public static final UUID NOTIFY_SERVICE = BleUuids.SERVICE_1910_B;
    public static final UUID NOTIFY_CHARACTER = BleUuids.CHAR_2B10;
}
