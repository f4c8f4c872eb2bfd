package com.tuya.smart.android.common.utils;

import java.security.MessageDigest;

/** The Tuya SDK's MD5 helper (missing from the SDK): the digest of the UTF-8 text in hex, or null. */
public class MD5 {
    public static String md5(String text) {
        try {
            return HexUtil.bytesToHexString(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }
}
