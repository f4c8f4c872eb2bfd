package com.tuya.smart.security.jni;

import android.content.Context;

/**
 * Stand-in for the Tuya SDK's native security library (jnimain: app-key check, keys, command and post-data
 * encryption), which can't be had. It passes no check and makes no key: every call answers null.
 */
class SecureNativeApi {
    static byte[] getEncryptoKey(String channelKey, String appKey) {
        return null;
    }

    static Object doCommandNative(Context context, int flags, byte[] secretKey, byte[] decryptKey, boolean isDecrypt, boolean needDecrypt) {
        return null;
    }

    static String getChKey(Context context, byte[] data) {
        return null;
    }

    static byte[] encryptPostData(String url, byte[] data) {
        return null;
    }
}
