package com.tuya.sdk.bluetooth;

import java.util.Arrays;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Cuts a payload into the chunks a device takes one at a time (DpsPacket): each chunk is version (1) | type (1) |
// chunk index (1) | chunk count (1) | up to 128 payload bytes.
public class PacketSplitter {
    public static final int CHUNK_SIZE = 128;

    public static byte[][] split(int version, byte[] payload, int length, int type) {
        int count = Math.max(1, (length + CHUNK_SIZE - 1) / CHUNK_SIZE);
        byte[][] chunks = new byte[count][];
        for (int i = 0; i < count; i++) {
            byte[] part = Arrays.copyOfRange(payload, i * CHUNK_SIZE, Math.min(length, (i + 1) * CHUNK_SIZE));
            chunks[i] = CipherUtils.concat(new byte[]{(byte) version, (byte) type, (byte) i, (byte) count}, part);
        }
        return chunks;
    }
}
