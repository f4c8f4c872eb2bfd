package com.tuya.sdk.bluetooth;

import java.nio.charset.StandardCharsets;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Opens a device's sealed result (CipherUtils' AES) as text, or as hex; no key or no data gives "".
public class CryptoUtil {
    public static String decryptString(byte[] data, byte[] key, boolean hex) { return decryptToString(data, key, hex); }

    public static String decryptToString(byte[] data, byte[] key, boolean hex) {
        if (data == null || data.length <= 16 || key == null || key.length == 0) {
            return "";
        }
        byte[] plain = CipherUtils.decrypt(key, data);
        return hex ? CipherUtils.toHexString(plain) : new String(plain, StandardCharsets.UTF_8).trim();
    }
}
