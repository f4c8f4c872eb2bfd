package com.tuya.smart.interior.mqtt;

/** The Tuya SDK's device control message builder (missing from the SDK): what IMqttServer.publishDevice sends, and to which device topic. */
public class MqttControlBuilder {
    public Object data;
    public String localKey;
    public String pv;
    public int protocol;
    public String topicId;
    public int sn;
    public int o;
    public int s;
    public int t;

    public MqttControlBuilder setData(Object data) {
        this.data = data;
        return this;
    }

    public MqttControlBuilder setLocalKey(String localKey) {
        this.localKey = localKey;
        return this;
    }

    public MqttControlBuilder setPv(String pv) {
        this.pv = pv;
        return this;
    }

    public MqttControlBuilder setProtocol(int protocol) {
        this.protocol = protocol;
        return this;
    }

    public MqttControlBuilder setTopicId(String topicId) {
        this.topicId = topicId;
        return this;
    }

    public MqttControlBuilder setSn(int sn) {
        this.sn = sn;
        return this;
    }

    public MqttControlBuilder setO(int o) {
        this.o = o;
        return this;
    }

    public MqttControlBuilder setS(int s) {
        this.s = s;
        return this;
    }

    public MqttControlBuilder setT(int t) {
        this.t = t;
        return this;
    }
}
