package com.tuya.sdk.mqttprotocol.bean;

/** The Tuya SDK's MQTT message bean for protocol version 2.1 (missing from the SDK): the 2.2 fields and a sequence number. */
public class PublishBean2_1 extends PublishBean2_2 {
    private int s;

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }
}
