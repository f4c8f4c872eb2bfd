/*
 * Builds the protocol beans for each payload version and wraps AESUtil for their encryption and
 * decryption. Every crypto helper creates a fresh AESUtil with the algorithm "AES" and the key's
 * bytes in the platform default charset, so no cipher state is shared between calls. A null or
 * empty key skips the cipher entirely, and any exception is printed and swallowed. In those cases
 * the string and byte helpers return null, while encryptBeanData returns the bean with its data
 * untouched.
 */
package com.tuya.sdk.mqtt;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tuya.sdk.mqttprotocol.bean.PublishBean;
import com.tuya.sdk.mqttprotocol.bean.PublishBean2_1;
import com.tuya.sdk.mqttprotocol.bean.PublishBean2_2;
import com.tuya.smart.android.common.utils.AESUtil;

/**
 * @description: 协议类
 */

public class PublishBeanUtil {

    /**
     * Fills a version 2.0 bean; jsonData must already be serialized, because encryptBeanData later
     * encrypts this string field as it stands.
     */
    public static PublishBean newPublishBean(String gwId, long time, String pv, int protocol, String jsonData) {
        PublishBean publishBean = new PublishBean();
        publishBean.setPv(pv);
        publishBean.setT(time);
        publishBean.setGwId(gwId);
        publishBean.setProtocol(protocol);
        publishBean.setData(jsonData);
        return publishBean;
    }

    /**
     * Uses AESUtil's Base64 decrypt variant and returns null on an empty key or any failure, so
     * callers must null-check the result.
     */
    public static String decryptBase64(String data, String key) {
        if (!TextUtils.isEmpty(key)) {
            AESUtil aesUtil = new AESUtil();
            aesUtil.setALGO("AES");
            aesUtil.setKeyValue(key.getBytes());
            try {
                return aesUtil.decryptWithBase64(data);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 加密data
     *
     * @param publishBean
     * @param key
     */
    public static PublishBean encryptBeanData(PublishBean publishBean, String key) {
        // Mutates and returns the same bean instance, so a caller that signs afterwards sees the
        // encrypted data.
        String data = publishBean.getData();
        if (!TextUtils.isEmpty(key)) {
            AESUtil aesUtil = new AESUtil();
            aesUtil.setALGO("AES");
            aesUtil.setKeyValue(key.getBytes());
            try {
                String encryResult = aesUtil.encrypt(data);
                publishBean.setData(encryResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return publishBean;
    }

    /**
     * 解密data
     *
     * @param data
     * @param key
     * @return
     */
    public static String decryptData(String data, String key) {
        // Same flow as decryptBase64, but calls AESUtil's plain string decrypt.
        if (!TextUtils.isEmpty(key)) {
            AESUtil aesUtil = new AESUtil();
            aesUtil.setALGO("AES");
            aesUtil.setKeyValue(key.getBytes());
            try {
                return aesUtil.decrypt(data);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static String encryptJsonBase64(PublishBean2_1 publishBean, String key) {
        // WriteMapNullValue keeps null properties as explicit JSON nulls, so a bean whose data is
        // null still serializes a data key.
        String jsonStr = JSONObject.toJSONString(publishBean, SerializerFeature.WriteMapNullValue);
        if (!TextUtils.isEmpty(key)) {
            AESUtil aesUtil = new AESUtil();
            aesUtil.setALGO("AES");
            aesUtil.setKeyValue(key.getBytes());
            try {
                return aesUtil.encryptWithBase64(jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    /**
     * The version 2.1 bean carries the sequence number in s alongside the time t; the version 2.2
     * bean below has no sequence field.
     */
    public static PublishBean2_1 newPublishBean2_1(long time, int protocol, int seq, Object data) {
        PublishBean2_1 publishBean2_1 = new PublishBean2_1();
        publishBean2_1.setData(data);
        publishBean2_1.setProtocol(protocol);
        publishBean2_1.setT(time);
        publishBean2_1.setS(seq);
        return publishBean2_1;
    }

    public static PublishBean2_2 newPublishBean2_2(long time, int protocol, Object data) {
        PublishBean2_2 publishBean2_2 = new PublishBean2_2();
        publishBean2_2.setData(data);
        publishBean2_2.setProtocol(protocol);
        publishBean2_2.setT(time);
        return publishBean2_2;
    }

    public static byte[] encryptJsonBytes(PublishBean2_2 publishBean, String key) {
        // Serialization runs before the key check, so an empty key still pays the JSON cost and
        // then returns null.
        String jsonStr = JSONObject.toJSONString(publishBean, SerializerFeature.WriteMapNullValue);
        if (!TextUtils.isEmpty(key)) {
            AESUtil aesUtil = new AESUtil();
            aesUtil.setALGO("AES");
            aesUtil.setKeyValue(key.getBytes());
            try {
                return aesUtil.encryptWithBytes(jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Takes raw ciphertext bytes rather than a string; returns null on an empty key or any
     * failure.
     */
    public static String decryptBytes(byte[] data, String key) {
        if (!TextUtils.isEmpty(key)) {
            AESUtil aesUtil = new AESUtil();
            aesUtil.setALGO("AES");
            aesUtil.setKeyValue(key.getBytes());
            try {
                return aesUtil.decrypt(data);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
