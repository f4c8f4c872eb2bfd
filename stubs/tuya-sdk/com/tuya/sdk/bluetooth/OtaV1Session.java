package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.common.utils.CRC32Utils;

import java.util.Arrays;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A P1 device's OTA 1.0: the firmware written in packages one after another, then its size and CRC-32.
public class OtaV1Session {
    public static final int PACKAGE_SIZE = 20;
    private final byte[] file;
    private int offset;

    public OtaV1Session(byte[] file) {
        this.file = file == null ? new byte[0] : file;
    }

    public long getOffset() {
        return offset;
    }

    // P1SecurityDelegate's names for the offset and the next package.
    public long getTimestamp() { return getOffset(); }

    public byte[] getUpgradeRequest() { return nextPackage(); }

    /** The next package, or null once the whole file is written. */
    public byte[] nextPackage() {
        if (offset >= file.length) {
            return null;
        }
        int end = Math.min(offset + PACKAGE_SIZE, file.length);
        byte[] out = Arrays.copyOfRange(file, offset, end);
        offset = end;
        return out;
    }

    public int getFileSize() {
        return file.length;
    }

    public int getFileCrc() {
        return CRC32Utils.crc32(file);
    }

    // The send-over request names the image by its size, CRC-32 and version; the session is not given the version.
    public int getFileVersion() { return 0; }

    // P1SecurityDelegate's names for the same three.
    public int getUpgradeId() { return getFileSize(); }

    public int getUpgradeVersion() { return getFileCrc(); }

    public int getUpgradeType() { return getFileVersion(); }
}
