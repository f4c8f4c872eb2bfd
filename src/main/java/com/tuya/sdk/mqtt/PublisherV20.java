/*
 * Publishes in the version 2.0 format. The data object becomes a JSON string, that string is
 * encrypted in place, the bean is signed after encryption, and the final JSON bytes go to the
 * callback.
 */
package com.tuya.sdk.mqtt;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tuya.sdk.mqttprotocol.bean.PublishBean;

public class PublisherV20 extends BasePublisher {

    public PublisherV20(PublishRequestBuilder builder) {
        super(builder);
    }

    @Override
    public void publish(PublishCallback callback) {
        PublishBean publishBean = PublishBeanUtil.newPublishBean(gwId, time, pv, protocol, JSONObject.toJSONString(data, SerializerFeature.WriteMapNullValue));
        //数据加密
        publishBean = PublishBeanUtil.encryptBeanData(publishBean, key);
        // Signing must come after encryption so the signer receives the bean holding the encrypted
        // data that is actually sent.
        String sign = MessageSigner.sign(publishBean, key);
        publishBean.setSign(sign);
        if (callback != null) {
            // Serialized without WriteMapNullValue, so null fields are dropped; with a null
            // callback the work is done but nothing is delivered.
            callback.onPublish(JSONObject.toJSONString(publishBean).getBytes());
        }
    }
}
