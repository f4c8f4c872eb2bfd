package com.tuya.sdk.bluetooth;

import java.nio.charset.StandardCharsets;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A text's ASCII bytes, as the delegates send a 13-digit time.
public class AsciiUtils {
    public static byte[] toBytes(String s) { return s.getBytes(StandardCharsets.US_ASCII); }

    public static byte[] asciiToBytes(String s) { return toBytes(s); }

    public static byte[] toAsciiBytes(String s) { return toBytes(s); }
}
