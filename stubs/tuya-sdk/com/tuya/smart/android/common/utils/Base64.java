package com.tuya.smart.android.common.utils;

/** Part of the Tuya SDK's common utilities that the first commit lacks: Base64 over Android's; written from its callers. */
public class Base64 {
    public static byte[] encodeBase64(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
