package com.tuya.sdk.mqttprotocol.bean;

/** The Tuya SDK's MQTT message bean for protocol version 2.2 (missing from the SDK); serialized as JSON, then encrypted. */
public class PublishBean2_2 {
    private int protocol;
    private long t;
    private Object data;

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
