package com.tuya.smart.android.common.utils;

import java.util.zip.CRC32;

/** The Tuya SDK's CRC helper (missing from the SDK): the CRC-32 of the bytes, over java.util.zip. */
public class CRC32Utils {
    public static int crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return (int) crc.getValue();
    }
}
