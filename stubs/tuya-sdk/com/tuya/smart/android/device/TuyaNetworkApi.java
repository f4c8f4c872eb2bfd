package com.tuya.smart.android.device;

import com.tuya.smart.android.common.utils.AESUtil;

import java.nio.charset.StandardCharsets;

/**
 * Part of the Tuya SDK's device layer that the first commit lacks; written from its callers. The LAN payload of
 * protocol 3.3 is AES with the device's local key; the received data arrives as an ISO-8859-1 string of its bytes.
 */
public class TuyaNetworkApi {
    private static AESUtil aes(String localKey) {
        AESUtil aesUtil = new AESUtil();
        aesUtil.setALGO("AES");
        aesUtil.setKeyValue(localKey.getBytes());
        return aesUtil;
    }

    public static byte[] encryptAesData(String data, String localKey) {
        try {
            return aes(localKey).encryptWithBytes(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] parseAesData(String data, String localKey) {
        if (data == null || localKey == null) {
            return null;
        }
        try {
            return aes(localKey).decryptWithBytes(data.getBytes(StandardCharsets.ISO_8859_1));
        } catch (Exception e) {
            return null;
        }
    }
}
