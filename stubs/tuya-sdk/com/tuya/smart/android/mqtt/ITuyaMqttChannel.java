package com.tuya.smart.android.mqtt;

import com.tuya.smart.sdk.api.IResultCallback;

import java.util.HashMap;

/** Part of the Tuya SDK's MQTT layer that the first commit lacks: the devices' MQTT channel; written from its callers. */
public interface ITuyaMqttChannel {
    void registerMqttRetainChannelListener(ITuyaMqttRetainChannelListener listener);

    void unRegisterMqttRetainChannelListener(ITuyaMqttRetainChannelListener listener);

    void sendDeviceMqttMessage(String devId, HashMap<String, Object> data, int protocol, IResultCallback callback);
}
