package com.tuya.sdk.bluetooth;

/** Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers: 16 bytes as a UUID string. */
public class ByteUtils4 {
    public static String toHexString(byte[] bytes) { return HexUtils.toHexString(bytes); }

    public static String toUuidString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(36);
        for (int i = 0; i < 16; i++) {
            if (i == 4 || i == 6 || i == 8 || i == 10) {
                sb.append('-');
            }
            sb.append(String.format("%02X", bytes[i]));
        }
        return sb.toString();
    }
}
