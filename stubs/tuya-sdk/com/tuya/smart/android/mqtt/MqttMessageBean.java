package com.tuya.smart.android.mqtt;

import com.alibaba.fastjson.JSONObject;

/** Part of the Tuya SDK's MQTT layer that the first commit lacks: one message a device's topic carries; written from its callers. */
public class MqttMessageBean {
    private int protocol;
    private String dataId;
    private JSONObject data;

    public MqttMessageBean(int protocol, String dataId, JSONObject data) {
        this.protocol = protocol;
        this.dataId = dataId;
        this.data = data;
    }

    public int getProtocol() {
        return protocol;
    }

    public String getDataId() {
        return dataId;
    }

    public JSONObject getData() {
        return data;
    }
}
