package com.tuya.sdk.mqtt;

/** The Tuya SDK's publisher for protocol version 2.1 (missing from the SDK): the version, then the bean's JSON encrypted in Base64. */
public class PublisherV21 extends BasePublisher {

    public PublisherV21(PublishRequestBuilder builder) {
        super(builder);
    }

    @Override
    public void publish(PublishCallback callback) {
        String encrypted = PublishBeanUtil.encryptJsonBase64(PublishBeanUtil.newPublishBean2_1(time, protocol, seq, data), key);
        if (callback != null && encrypted != null) {
            callback.onPublish((pv + encrypted).getBytes());
        }
    }
}
