package com.tuya.smart.mqttclient.mqttv3;

/** Tuya's fork of the Paho MQTT client (missing from the SDK): the token of a published message. */
public interface IMqttDeliveryToken extends IMqttToken {
    int getMessageId();
}
