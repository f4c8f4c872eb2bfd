package com.tuya.sdk.blelib.utils;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
public class StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
