/*
 * Converts between strings and bytes with the platform default charset, so the same string can
 * give different bytes where the default differs.
 */
package com.tuya.sdk.bluetooth;

import java.nio.charset.Charset;

public final class StringByteUtils
{
    /**
     * A length of 0 or less returns the bytes unpadded. Otherwise the result has exactly length
     * bytes, zero-filled after the string or cut short, so "abc" with 5 gives a, b, c, 0, 0.
     */
    public static byte[] toBytesPadded(String string, int length)
    {
        if (length <= 0)
            return string.getBytes(Charset.defaultCharset());
        byte[] res = new byte[length];
        int fill = string.getBytes(Charset.defaultCharset()).length;
        if (fill <= length)
        {
            System.arraycopy(string.getBytes(Charset.defaultCharset()), 0, res, 0, fill);
        }
        else
        {
            System.arraycopy(string.getBytes(Charset.defaultCharset()), 0, res, 0, length);
        }
        return res;
    }

    public static byte[] toBytes(String string)
    {
        return toBytesPadded(string, 0);
    }

    /**
     * Null or empty input gives null, not an empty string.
     */
    public static String toTrimmedString(byte[] data)
    {
        if (data != null && data.length > 0)
        {
            return new String(data, Charset.defaultCharset()).trim();
        }
        else
        {
            return null;
        }
    }

    public static boolean isBlank(String value)
    {
        return value == null || value.trim().isEmpty();
    }
}
