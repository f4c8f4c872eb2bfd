package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// The byte helpers DpsPacket and the P2/P4 delegates call under this name (ByteCodec's).
public class ByteUtils3 {
    public static byte[] toBytes(String s) { return ByteCodec.toBytes(s); }

    public static byte[] stringToBytes(String s) { return ByteCodec.toBytes(s); }

    public static byte[] intToBytes(int v) { return ByteCodec.intToBytes(v); }
}
