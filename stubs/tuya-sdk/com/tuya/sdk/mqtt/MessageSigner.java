package com.tuya.sdk.mqtt;

import com.tuya.sdk.mqttprotocol.bean.PublishBean;
import com.tuya.smart.android.common.utils.MD5;

/** The Tuya SDK's MQTT message signer (missing from the SDK): MD5 of data, pv and key, lower case, chars 8 to 24. */
public class MessageSigner {
    public static String sign(PublishBean bean, String key) {
        String md5 = MD5.md5("data=" + bean.getData() + "||pv=" + bean.getPv() + "||" + key);
        return md5 == null ? null : md5.toLowerCase().substring(8, 24);
    }
}
