/*
 * Decodes a fixed Base64 literal into a String using the platform default charset.
 */
package com.tuya.sdk.network;

import com.tuya.smart.android.common.utils.Base64;

public class ConstantDecoder {

    public static String decodeConstant() {
        return new String(Base64.decodeBase64("dF9zLmJtcA==".getBytes()));
    }
}
