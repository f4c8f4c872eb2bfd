package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A device uuid's bytes, as BleBaseConnect sends it.
public class StringBytesUtil {
    public static byte[] toBytes(String s) { return ByteCodec.toBytes(s); }
}
