package com.tuya.smart.android.mqtt;

/** Part of the Tuya SDK's MQTT layer that the first commit lacks: told every device message while registered; written from its callers. */
public interface ITuyaMqttRetainChannelListener {
    void onMessageReceived(MqttMessageBean messageBean);
}
