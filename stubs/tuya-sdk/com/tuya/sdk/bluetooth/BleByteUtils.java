package com.tuya.sdk.bluetooth;

/** Part of the Tuya SDK's BLE layer that the first commit lacks: a device's integer bytes; written from its callers. */
public class BleByteUtils {
    /** Big-endian, e.g. {0x01, 0x02} gives 258. */
    public static int bytesToInt(byte[] data) {
        int value = 0;
        for (byte b : data) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }
}
