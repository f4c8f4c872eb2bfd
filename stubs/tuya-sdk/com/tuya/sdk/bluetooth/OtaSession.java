package com.tuya.sdk.bluetooth;

import java.util.Arrays;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A firmware image sent in packets: file info (type, version, size, MD5), then from the agreed offset packets of
// packet number (2 bytes) | data, at most maxLimit bytes each.
public class OtaSession {
    private final byte otaType;
    private final byte[] firmware;
    private final int version;
    private int maxLimit = 256;
    private int offset;
    private int index;

    public OtaSession(byte otaType, byte[] firmware, int version) {
        this.otaType = otaType;
        this.firmware = firmware == null ? new byte[0] : firmware;
        this.version = version;
    }

    public void setMaxLimit(int maxLimit) {
        if (maxLimit > 2) {
            this.maxLimit = maxLimit;
        }
    }

    public byte[] buildFileInfo(int fileType) {
        return CipherUtils.concat(CipherUtils.concat(new byte[]{otaType, (byte) fileType}, ByteCodec.intToBytes(version)),
                CipherUtils.concat(ByteCodec.intToBytes(firmware.length), AesCodec.deriveKey(firmware)));
    }

    // The names P4SecurityProtocolDelegate calls.
    public byte[] buildFileRequest(int fileType) { return buildFileInfo(fileType); }

    public int buildFileInfo(com.tuya.sdk.ble.core.packet.bean.OTAFileRep rep) { return parseFileRep(rep); }

    public byte[] getNextData() { return nextPacket(); }

    public byte getType() { return otaType; }

    public int parseFileRep(com.tuya.sdk.ble.core.packet.bean.OTAFileRep rep) {
        return rep.offset >= 0 && rep.offset <= firmware.length ? rep.offset : 0;
    }

    public void setOffset(int offset) {
        this.offset = Math.max(0, Math.min(offset, firmware.length));
    }

    public byte[] nextPacket() {
        if (offset >= firmware.length) {
            return null;
        }
        int end = Math.min(firmware.length, offset + maxLimit - 2);
        byte[] packet = CipherUtils.concat(new byte[]{(byte) (index >> 8), (byte) index}, Arrays.copyOfRange(firmware, offset, end));
        offset = end;
        index++;
        return packet;
    }

    public int getPercent() {
        return firmware.length == 0 ? 100 : (int) (offset * 100L / firmware.length);
    }

    public int getIndex() {
        return index;
    }

    public byte getOtaType() {
        return otaType;
    }
}
