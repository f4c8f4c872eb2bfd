package com.tuya.sdk.mqtt;

/** The Tuya SDK's publisher for protocol version 2.2 (missing from the SDK): the version's bytes, then the bean's JSON encrypted. */
public class PublisherV22 extends BasePublisher {

    public PublisherV22(PublishRequestBuilder builder) {
        super(builder);
    }

    @Override
    public void publish(PublishCallback callback) {
        byte[] encrypted = PublishBeanUtil.encryptJsonBytes(PublishBeanUtil.newPublishBean2_2(time, protocol, data), key);
        if (callback != null && encrypted != null) {
            byte[] head = pv.getBytes();
            byte[] frame = new byte[head.length + encrypted.length];
            System.arraycopy(head, 0, frame, 0, head.length);
            System.arraycopy(encrypted, 0, frame, head.length, encrypted.length);
            callback.onPublish(frame);
        }
    }
}
