package com.tuya.sdk.bluetooth;

import java.nio.charset.StandardCharsets;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Strings to bytes (UTF-8), hex to bytes, and big-endian integers.
public class ByteCodec {

    public static byte[] hexToBytes(String hex) {
        return CipherUtils.hexToBytes(hex);
    }

    public static byte[] toByteArray(String s) { return toBytes(s); }

    public static byte[] toBytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] stringToBytes(String s) {
        return toBytes(s);
    }

    public static byte[] encodeInt(int v) { return intToBytes(v); }

    public static byte[] intToBytes(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }
}
