package com.tuya.smart.android.common.utils;

import android.util.Base64;

import java.security.MessageDigest;

/** Stand-in for the Tuya SDK's MD5 helper: the digest of the UTF-8 text, Base64-encoded. */
public class MD5Util {
    public static String md5AsBase64(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Base64 MD5 of the text cut to its first 16 characters. */
    public static String md5AsBase64For16(String text) {
        return md5AsBase64(text).substring(0, 16);
    }
}
