/*
 * Helpers for the local protocol's payload crypto. They AES-encrypt a request's bytes in place,
 * optionally as Base64 text, sign parameters with a truncated MD5, and AES-decrypt and parse a
 * Base64 response. Each AES helper builds a fresh AESUtil keyed with the secKey bytes. A null or
 * empty key skips the AES work.
 */
package com.tuya.sdk.hardware;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.hardwareprotocol.bean.HDpResponse;
import com.tuya.sdk.hardwareprotocol.bean.HRequest;
import com.tuya.smart.android.common.utils.AESUtil;
import com.tuya.smart.android.common.utils.MD5;

public class HardwareCryptoUtil {


    /**
     * 不做base64处理
     */
    public static HRequest encryptRequest(HRequest request, String secKey) {
        // With an empty key the request comes back with its data unchanged. An exception during
        // encryption also leaves the data as it was, and is only printed.
        if (!TextUtils.isEmpty(secKey)) {
            AESUtil aesUtil = new AESUtil();
            aesUtil.setALGO("AES");
            aesUtil.setKeyValue(secKey.getBytes());
            try {
                String sitem = new String(request.getData());
                request.setData(aesUtil.encrypt(sitem).getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return request;
    }


    /**
     * 需要做base64转码
     */
    public static HRequest encryptRequestBase64(HRequest request, String secKey) {
        // Same flow as encryptRequest, except the cipher text is stored as Base64 text.
        if (!TextUtils.isEmpty(secKey)) {
            AESUtil aesUtil = new AESUtil();
            aesUtil.setALGO("AES");
            aesUtil.setKeyValue(secKey.getBytes());
            try {
                String sitem = new String(request.getData());
                request.setData(aesUtil.encryptWithBase64(sitem).getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return request;
    }

    /**
     * sign: S=MD5('data='+sdata+'||lpv='+lpv+'||'+pwd), 取小写后的第 8 到 24 位
     */
    public static String signParams(String lpv, String sdata, String pwd) {
        // For sdata "x", lpv "3.1" and pwd "k", the string hashed is data=x||lpv=3.1||k.
        String sign = "data=" + sdata + "||lpv=" + lpv + "||" + pwd;
        sign = MD5.md5(sign);
        if(sign == null) {
            return null;
        }
        sign = sign.toLowerCase();
        // Keeps 16 characters, at indexes 8 to 23, so the digest string must be at least 24
        // characters long.
        sign = sign.substring(8, 24);
        return sign;
    }


    /**
     *
     * @param message 返回数据
     * @return 解密后的 HDpResponse, 失败返回 null
     */
    public static HDpResponse decryptResponse(String message, String secKey) {
        if (!TextUtils.isEmpty(secKey)) {
            AESUtil aesUtil = new AESUtil();
            aesUtil.setALGO("AES");
            aesUtil.setKeyValue(secKey.getBytes());
            try {
                // A decrypt or parse exception returns null, and so does an empty key, so callers
                // cannot tell these cases apart.
                message = aesUtil.decryptWithBase64(message);
                HDpResponse dpResponse = JSONObject.parseObject(message,HDpResponse.class);
                return dpResponse;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        return null;
    }
}
