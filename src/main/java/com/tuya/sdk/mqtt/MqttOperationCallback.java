/*
 * Outcome of one MQTT operation: success, or failure with a code and message.
 */
package com.tuya.sdk.mqtt;

public interface MqttOperationCallback {
    void onSuccess();
    void onError(String code, String error);
}
