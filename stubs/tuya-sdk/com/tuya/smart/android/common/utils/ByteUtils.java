package com.tuya.smart.android.common.utils;

import java.io.ByteArrayOutputStream;

/** The Tuya SDK's byte helpers (missing from the SDK): joining arrays and an int as four big-endian bytes. */
public class ByteUtils {
    public static byte[] contact(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    public static byte[] intToBytes2(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
