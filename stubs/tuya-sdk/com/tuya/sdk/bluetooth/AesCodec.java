package com.tuya.sdk.bluetooth;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Session keys are the MD5 of their material; data points are encoded as PacketParser reads them.
public class AesCodec {

    public static byte[] encrypt(byte[] material) { return deriveKey(material); }

    public static byte[] deriveKey(byte[] material) {
        try {
            return MessageDigest.getInstance("MD5").digest(material);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // Each dp: id (1 byte), type (1 byte), length (2 bytes, big-endian), value. A value is a DpsData.DpsCommandDataItem
    // or byte[].
    public static byte[] encodeDps(List<Integer> dpIds, List<Integer> dpTypes, List<?> dpValues) {
        List<byte[]> parts = new ArrayList<>();
        for (int i = 0; i < dpIds.size(); i++) {
            Object v = dpValues.get(i);
            byte[] value = v instanceof DpsData.DpsCommandDataItem ? ((DpsData.DpsCommandDataItem) v).getData() : (byte[]) v;
            parts.add(new byte[]{dpIds.get(i).byteValue(), dpTypes.get(i).byteValue(), (byte) (value.length >> 8), (byte) value.length});
            parts.add(value);
        }
        return CipherUtils.concatAll(parts);
    }

    // P4 devices' dp command: the command's sequence number (4 bytes, big-endian) first when withSn, then each dp as
    // the time it was set (4 bytes, seconds, big-endian) followed by the dp as above, with its item's type.
    public static byte[] encodeDps(boolean withSn, int sn, List<Integer> dpIds, List<DpsData.DpsCommandDataItem> dpValues, List<Long> dpTimes) {
        List<byte[]> parts = new ArrayList<>();
        if (withSn) {
            parts.add(ByteCodec.intToBytes(sn));
        }
        for (int i = 0; i < dpIds.size(); i++) {
            parts.add(ByteCodec.intToBytes((int) (dpTimes.get(i) / 1000)));
            DpsData.DpsCommandDataItem item = dpValues.get(i);
            parts.add(encodeDps(dpIds.subList(i, i + 1), Collections.singletonList(item.type), dpValues.subList(i, i + 1)));
        }
        return CipherUtils.concatAll(parts);
    }
}
