package com.tuya.sdk.mqtt;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tuya.sdk.mqttprotocol.bean.PublishBean;

/** The Tuya SDK's publisher for protocol version 1.1 (missing from the SDK): as 2.0, with the data left plain. */
public class PublisherV11 extends BasePublisher {

    public PublisherV11(PublishRequestBuilder builder) {
        super(builder);
    }

    @Override
    public void publish(PublishCallback callback) {
        PublishBean publishBean = PublishBeanUtil.newPublishBean(gwId, time, pv, protocol, JSONObject.toJSONString(data, SerializerFeature.WriteMapNullValue));
        publishBean.setSign(MessageSigner.sign(publishBean, key));
        if (callback != null) {
            callback.onPublish(JSONObject.toJSONString(publishBean).getBytes());
        }
    }
}
