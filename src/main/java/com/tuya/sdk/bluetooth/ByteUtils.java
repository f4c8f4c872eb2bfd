/*
 * Static byte-array helpers for the BLE code: reversal (in place for a range, or into a new
 * array), big-endian reading, equality checks, hex and decimal text forms, and hex parsing.
 * Several one-line methods only forward to CipherUtils, ByteCodec and CRC32Utils, so callers can
 * reach those through this one class.
 */
package com.tuya.sdk.bluetooth;

import java.io.UnsupportedEncodingException;
import java.util.Formatter;

public final class ByteUtils
{
    /**
     * Swaps inward from both ends and changes the given array itself, returning the same
     * reference. from and to are both included, so {1,2,3,4} with 1 and 3 becomes {1,4,3,2}.
     */
    public static byte[] reverseRange(byte[] bytes, int from, int to)
    {
        while (from < to)
        {
            byte x = bytes[to];
            bytes[to--] = bytes[from];
            bytes[from++] = x;
        }
        return bytes;
    }

    /** Bytes from..to (both included) as a big-endian number, e.g. {9, 0, 1, 2} from 1 to 3 gives 0x000102. */
    public static long readRange(byte[] bytes, int from, int to)
    {
        long value = 0;
        for (int i = from; i <= to; i++)
            value = (value << 8) | (bytes[i] & 0xff);
        return value;
    }

    // The byte helpers P4SecurityProtocolDelegate calls here.
    public static byte[] concat(byte[] a, byte[] b) { return CipherUtils.concat(a, b); }

    public static byte[] concatAll(java.util.List<byte[]> parts) { return CipherUtils.concatAll(parts); }

    public static byte[] intToBytes(int v) { return ByteCodec.intToBytes(v); }

    /**
     * Same call as intToBytes under another name.
     */
    public static byte[] encodeInt(int v) { return ByteCodec.intToBytes(v); }

    public static int calcCrc(byte[] data) { return com.tuya.smart.android.common.utils.CRC32Utils.crc32(data); }

    public static byte[] decodeHex(String hex) { return ByteCodec.hexToBytes(hex); }

    public static String toHexString(byte[] bytes) { return CipherUtils.toHexString(bytes); }

    /**
     * Builds a new array in reverse order and leaves the input untouched; null input gives null.
     */
    public static byte[] reverse(byte[] bytes)
    {
        if (bytes == null)
            return null;
        byte[] res = new byte[bytes.length];
        int i = 0;
        for (int j = res.length; --j >= 0; i++)
            res[j] = bytes[i];
        return res;
    }

    /**
     * The same reference, including two nulls, counts as equal; otherwise the lengths and every
     * byte must match.
     */
    public static boolean contentEquals(byte[] x, byte[] y)
    {
        if (x == y)
            return true;
        if (x == null || y == null || x.length != y.length)
            return false;
        for (int i = 0; i < x.length; i++)
            if (x[i] != y[i])
                return false;
        return true;
    }

    public static String decodeString(byte[] bytes, String encoding) throws UnsupportedEncodingException
    {
        return new String(bytes, encoding);
    }

    /**
     * Bytes print as signed decimals, so {1, (byte) 0xFF} gives "[1, -1]"; six characters per byte
     * is only the starting capacity.
     */
    public static String toArrayString(byte[] bytes)
    {
        if (bytes == null)
        {
            return "null";
        }
        if (bytes.length == 0)
        {
            return "[]";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 6);
        sb.append('[');
        sb.append(bytes[0]);
        for (int i = 1; i < bytes.length; i++)
        {
            sb.append(", ").append(bytes[i]);
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * Writes each byte as two uppercase hex digits. A separator that is null or only whitespace is
     * dropped, so {0x0A, 0xFF} gives "0A:FF" with ":" but "0AFF" with " ".
     */
    public static String toHexString(byte[] bytes, String separator)
    {
        if (bytes == null || bytes.length == 0)
        {
            return "";
        }
        final StringBuilder buffer = new StringBuilder();

        Formatter formatter = new Formatter(buffer);
        formatter.format("%02X", bytes[0]);
        for (int i = 1; i < bytes.length; i++)
        {
            if (!StringByteUtils.isBlank(separator))
            {
                buffer.append(separator);
            }

            formatter.format("%02X", bytes[i]);
        }
        formatter.flush();
        formatter.close();

        return buffer.toString();
    }

    /**
     * Reads two characters per byte and ignores an odd trailing character. Text that is not hex
     * makes Integer.parseInt throw NumberFormatException. Values above 7F wrap to negative bytes,
     * so "FF" gives -1.
     */
    public static byte[] hexToBytes(String hex)
    {
        int size = hex.length() / 2;
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++)
        {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }

        return result;
    }
}
