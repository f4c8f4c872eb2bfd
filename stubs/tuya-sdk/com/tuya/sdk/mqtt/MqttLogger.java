package com.tuya.sdk.mqtt;

/** The Tuya SDK's MQTT logger interface (missing from the SDK), as MqttLogAdapter implements it. */
public interface MqttLogger {
    void logError(String tag, String msg);

    void logInfo(String tag, String msg);

    void logError(String tag, String msg, Exception e);
}
