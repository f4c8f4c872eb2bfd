package com.tuya.smart.mqttclient.mqttv3;

/** Tuya's fork of the Paho MQTT client (missing from the SDK): the messages that arrive and the connection's loss. */
public interface MqttCallback {
    void connectionLost(Throwable cause);

    void messageArrived(String topic, byte[] payload);

    void deliveryComplete(IMqttDeliveryToken token);
}
