/*
 * Fluent holder for one publish request. Each setter returns this for chaining, and build wraps
 * the builder itself, not a copy, in a VersionRouter. Fields are only read when publish runs, so
 * setter calls made after build but before publish still change what is sent.
 */
package com.tuya.sdk.mqtt;

public class PublishRequestBuilder {
    public String gwId;
    public Object data;
    public String pv;
    public int protocol;
    /**
     * Defaults to -1 when setPriority is never called, unlike the other ints, which default to 0.
     */
    public int priority = -1;
    public int ttl;
    public String key;
    public int time;
    public int seq;

    public int getTime() {
        return time;
    }

    public PublishRequestBuilder setData(Object data) {
        this.data = data;
        return this;
    }

    public Object getData() {
        return data;
    }

    public PublishRequestBuilder setGwId(String gwId) {
        this.gwId = gwId;
        return this;
    }

    public PublishRequestBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public String getPv() {
        return pv;
    }

    public int getProtocol() {
        return protocol;
    }

    public int getTtl() {
        return ttl;
    }

    public int getPriority() {
        return priority;
    }

    public String getGwId() {
        return gwId;
    }

    public PublishRequestBuilder setKey(String key) {
        this.key = key;
        return this;
    }

    public PublishRequestBuilder setPv(String pv) {
        this.pv = pv;
        return this;
    }

    public String getKey() {
        return key;
    }

    public int getSeq() {
        return seq;
    }

    public PublishRequestBuilder setTime(int time) {
        this.time = time;
        return this;
    }

    public PublishRequestBuilder setSeq(int seq) {
        this.seq = seq;
        return this;
    }

    public PublishRequestBuilder setProtocol(int protocol) {
        this.protocol = protocol;
        return this;
    }

    public PublishRequestBuilder setTtl(int ttl) {
        this.ttl = ttl;
        return this;
    }

    /**
     * Nothing is checked here; a missing or unmatched pv only shows at publish time.
     */
    public Publisher build() {
        return new VersionRouter(this);
    }

}
