package com.tuya.smart.mqttclient.mqttv3;

/** Tuya's fork of the Paho MQTT client (missing from the SDK): told when a connect ends. */
public interface IMqttActionListener {
    void onSuccess(IMqttToken token);

    void onFailure(IMqttToken token, Throwable exception);
}
