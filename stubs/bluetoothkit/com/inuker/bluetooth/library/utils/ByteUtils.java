package com.inuker.bluetooth.library.utils;

/**
 * Replacement for BluetoothKit's ByteUtils: bytes to upper-case hex text and back.
 */
public class ByteUtils {

    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }

    /**
     * Reads two hex digits per byte; an odd last digit is dropped.
     */
    public static byte[] stringToBytes(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
