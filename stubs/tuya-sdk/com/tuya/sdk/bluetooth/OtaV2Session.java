package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.OTA2AccessBean;
import com.tuya.smart.android.common.utils.CRC32Utils;

import java.nio.ByteBuffer;
import java.util.Arrays;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A P1 device's OTA 2.0: file info (version, size, CRC-32, 4 bytes big-endian each), the offset the device already
// holds, then the file in packets of the size the device allows, each acknowledged with its index.
public class OtaV2Session {
    private final byte[] file;
    private int maximum = OtaV1Session.PACKAGE_SIZE;
    private int offset;
    private int index;

    public OtaV2Session(byte[] file) {
        this.file = file == null ? new byte[0] : file;
    }

    public void setMaximum(int maximum) {
        if (maximum > 0) {
            this.maximum = maximum;
        }
    }

    public byte[] getFileInfo(int version) {
        return ByteBuffer.allocate(12).putInt(version).putInt(file.length).putInt(CRC32Utils.crc32(file)).array();
    }

    /** Resumes where the device says it stands (never past the end) and returns that offset. */
    public int applyAccess(OTA2AccessBean access) {
        offset = Math.max(0, Math.min(access.getOffset(), file.length));
        return offset;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getOffset() {
        return offset;
    }

    /** The next packet, or null once the whole file is sent. */
    public byte[] nextData() {
        if (offset >= file.length) {
            return null;
        }
        int end = Math.min(offset + maximum, file.length);
        byte[] out = Arrays.copyOfRange(file, offset, end);
        offset = end;
        return out;
    }
}
