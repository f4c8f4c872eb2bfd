/*
 * Fluent holder for one request: a topic or topics, string data or raw payload bytes, a Validator,
 * a Transformer and a key. Every setter returns this, and build hands the builder itself, not a
 * copy, to a RequestDispatcher.
 */
package com.tuya.sdk.mqtt;

public class RequestBuilder {
    public String topic;
    public String[] topics;
    public String data;
    public byte[] payload;
    public Validator validator;
    public Transformer transformer;
    /**
     * Has no setter, so it stays null unless assigned directly through the public field.
     */
    public String key;

    public RequestBuilder setValidator(Validator validator) {
        this.validator = validator;
        return this;
    }

    public RequestBuilder setData(String data) {
        this.data = data;
        return this;
    }

    public Validator getValidator() {
        return validator;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getData() {
        return data;
    }

    public String getTopic() {
        return topic;
    }

    public String[] getTopics() {
        return topics;
    }

    public RequestBuilder setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public RequestBuilder setPayload(byte[] payload) {
        this.payload = payload;
        return this;
    }

    public RequestBuilder setTransformer(Transformer transformer) {
        this.transformer = transformer;
        return this;
    }

    public RequestBuilder setTopics(String[] topics) {
        this.topics = topics;
        return this;
    }

    public Transformer getTransformer() {
        return transformer;
    }

    /**
     * Each call creates a new dispatcher over the same builder, so every dispatcher built from it
     * shares the builder's later changes.
     */
    public Dispatcher build() {
        return new RequestDispatcher(this);
    }
}
