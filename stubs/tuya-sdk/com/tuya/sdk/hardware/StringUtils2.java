package com.tuya.sdk.hardware;

/** Part of the Tuya SDK's pairing layer that the first commit lacks: the empty check of its parameters; written from its callers. */
public class StringUtils2 {
    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }
}
