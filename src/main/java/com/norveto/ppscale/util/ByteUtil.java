/*
 * Stateless helpers. hexToTen never throws, so isXorValue treats bad hex as zero instead of
 * failing.
 */
package com.norveto.ppscale.util;

import java.nio.charset.Charset;

/**
 * Hex and checksum helpers for the scale frames.
 */
public class ByteUtil {

    /**
     * Text of an ASCII value (such as a firmware version), without trailing zero bytes.
     */
    public static String byteArrayToStr(byte[] data) {
        if (data == null) return "";
        // Walks back over trailing zero bytes. For example, the bytes 31 2E 30 00 00 become "1.0".
        int end = data.length;
        while (end > 0 && data[end - 1] == 0) end--;
        return new String(data, 0, end, Charset.forName("US-ASCII")).trim();
    }

    /**
     * A hex string as a number; text that is no hex gives 0.
     */
    public static int hexToTen(String hex) {
        try {
            // A null string also throws NumberFormatException here and gives 0, and so does a
            // value beyond int range.
            return Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whether the XOR of the bytes written as hex in data equals the hex byte xor.
     */
    public static boolean isXorValue(String data, String xor) {
        int x = 0;
        // Takes two characters at a time, and an odd trailing character is ignored. Example:
        // "0102" with xor "03" gives 01 ^ 02 = 03, so the check is true.
        for (int i = 0; i + 2 <= data.length(); i += 2) {
            x ^= hexToTen(data.substring(i, i + 2));
        }
        return x == hexToTen(xor);
    }
}
