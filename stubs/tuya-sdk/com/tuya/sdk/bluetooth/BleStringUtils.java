package com.tuya.sdk.bluetooth;

import java.nio.charset.StandardCharsets;

/** Part of the Tuya SDK's BLE layer that the first commit lacks: a device's text bytes; written from its callers. */
public class BleStringUtils {
    public static String bytesToString(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
