package com.tuya.sdk.bluetooth;

import java.util.List;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Byte arrays joined, as BleBaseConnect calls it (CipherUtils').
public class ByteArrayUtils {
    public static byte[] concat(byte[] a, byte[] b) { return CipherUtils.concat(a, b); }

    public static byte[] concatAll(List<byte[]> parts) { return CipherUtils.concatAll(parts); }
}
