/*
 * Reports one connection attempt: its start, then success with a token, or failure with a code and
 * message.
 */
package com.tuya.sdk.mqtt;

import com.tuya.smart.mqttclient.mqttv3.IMqttToken;

public interface MqttConnectListener {
    void onConnectBegin();
    void onConnectSuccess(IMqttToken iMqttToken);
    void onConnectError(IMqttToken iMqttToken, String code, String error);
}
