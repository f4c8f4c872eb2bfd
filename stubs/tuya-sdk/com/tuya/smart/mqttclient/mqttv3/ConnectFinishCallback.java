package com.tuya.smart.mqttclient.mqttv3;

/** Tuya's fork of the Paho MQTT client (missing from the SDK): told once a connect attempt is over, either way. */
public interface ConnectFinishCallback {
    void onConnectFinish();
}
