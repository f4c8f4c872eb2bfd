package com.tuya.smart.interior.mqtt;

import com.tuya.smart.sdk.api.IResultCallback;

/** The Tuya SDK's MQTT server connection (missing from the SDK), as its callers use it. */
public interface IMqttServer {
    boolean isRealConnect();

    default boolean isServerConnect() {
        return isRealConnect();
    }

    void publishDevice(MqttControlBuilder builder, IResultCallback callback);

    void subscribe(String topic, IResultCallback callback);

    void unSubscribe(String topic, IResultCallback callback);

    void registerMqttCallback(IMqttServerStatusCallback callback);

    void unRegisterMqttCallback(IMqttServerStatusCallback callback);
}
