/*
 * Formats byte arrays as hyphen-separated hex text and turns a two-byte version into a dotted
 * string.
 */
package com.tuya.sdk.bluetooth;

public class HexUtils {

    /**
     * 字节数组转换为以连字符分隔的十六进制字符串，带 (0x) 前缀
     *
     * @param data 字节数组
     * @return java.lang.String
     */
    public static String toHexString(byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }

        // Each byte takes two digits plus a hyphen, and the prefix four characters; for {0x01,
        // 0xAB} the result is "(0x)01-AB", with no hyphen after the last byte.
        StringBuilder sb = new StringBuilder(data.length * 3 + 4);

        sb.append("(0x)");
        for (int i = 0, length = data.length; i < length; i++) {
            if (i == length - 1) {
                sb.append(String.format("%02X", data[i]));
            } else {
                sb.append(String.format("%02X-", data[i]));
            }
        }

        return sb.toString();
    }

    // 将两字节的版本号解析为 "主.次" 形式的字符串
    public static String parseVersion(byte[] version) {
        if (version == null || version.length != 2) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Each byte holds two nibbles printed in decimal; masking with 0x0F undoes sign extension
        // of negative bytes. A zero high nibble is left out, so {0x12, 0x05} gives "12.5" and
        // {0x01, 0x00} gives "1.0".
        int major_high = version[0] >> 4 & 0x0F;
        int major_low = version[0] & 0x0F;
        int minor_high = version[1] >> 4 & 0x0F;
        int minor_low = version[1] & 0x0F;
        if (major_high > 0) {
            sb.append(major_high);
        }
        sb.append(major_low).append(".");

        if (minor_high > 0) {
            sb.append(minor_high);
        }
        sb.append(minor_low);
        return sb.toString();
    }

    /**
     * 二维字节数组转换为以连字符分隔的十六进制字符串，带 (0x) 前缀
     *
     * @param data 字节数组
     * @return java.lang.String
     */
    public static String toHexStringArray(byte[][] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("(0x)");
        for (byte[] datas : data) {
            for (byte value : datas) {
                sb.append(String.format("%02X-", value));
            }
        }
        // Every byte is written with a trailing hyphen, so the final one is removed here; rows are
        // joined with no separator between them.
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }
}
