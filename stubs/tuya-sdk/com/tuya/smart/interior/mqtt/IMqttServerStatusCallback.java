package com.tuya.smart.interior.mqtt;

/** The Tuya SDK's MQTT connection status callback (missing from the SDK). */
public interface IMqttServerStatusCallback {
    void onConnectSuccess();

    void onConnectError(String code, String error);
}
