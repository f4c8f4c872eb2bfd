package com.tuya.smart.mqttclient.mqttv3;

/** Tuya's fork of the Paho MQTT client (missing from the SDK), over org.eclipse.paho.client.mqttv3: the token of an action. */
public interface IMqttToken {
    boolean isComplete();

    Throwable getException();
}
