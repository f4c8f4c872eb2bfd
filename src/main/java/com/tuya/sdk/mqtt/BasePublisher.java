/*
 * Base class for the versioned publishers. The constructor copies each field from a
 * PublishRequestBuilder once, so each subclass's publish builds its payload from that snapshot.
 * Setter calls made later on the builder do not reach an existing instance.
 */
package com.tuya.sdk.mqtt;

public abstract class BasePublisher {
    public int protocol;
    public String gwId;
    public String pv;
    public int priority;
    public long time;
    public Object data;
    public int ttl;
    public int seq;
    public String key;

    public BasePublisher(PublishRequestBuilder builder) {
        gwId = builder.getGwId();
        data = builder.getData();
        pv = builder.getPv();
        key = builder.getKey();
        protocol = builder.getProtocol();
        priority = builder.getPriority();
        // The builder holds time as an int, which is widened to long here.
        time = builder.getTime();
        seq = builder.getSeq();
        ttl = builder.getTtl();
    }


    public abstract void publish(PublishCallback callback);
}
