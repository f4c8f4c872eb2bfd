package com.tuya.sdk.mqttmanager.bean;

/** The Tuya SDK's MQTT settings bean (missing from the SDK): the broker's address and this client's id. */
public class MqttConfigBean {
    private String url;
    private String clientId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
