/*
 * Supplies the per-user session id, topic prefix and hash string.
 */
package com.tuya.sdk.mqtt;

public interface MqttUserInfo {

    String getSid();

    String getTopicPrefix();

    String getEcodeHash();
}
