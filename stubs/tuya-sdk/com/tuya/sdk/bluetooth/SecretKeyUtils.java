package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// BleBaseConnect's session keys, made as AesCodec makes them.
public class SecretKeyUtils {
    public static byte[] encrypt(byte[] material) { return AesCodec.deriveKey(material); }
}
