/*
 * Contract for a connection object: connect and close it, ask whether it is really connected,
 * subscribe to or unsubscribe from topics, and publish byte payloads. Subscribe, unsubscribe and
 * publish report their outcome through an MqttOperationCallback, with onSuccess or with onError
 * carrying a code and message. Publish also returns the delivery token.
 */
package com.tuya.sdk.mqtt;

import com.tuya.smart.mqttclient.mqttv3.IMqttDeliveryToken;

public interface MqttConnection {

    void connect();

    /**
     *
     * @return boolean
     */
    boolean isRealConnect();

    void close();

    /**
     *
     * @param topic topic
     * @param callback callback
     */
    void unSubscribe(String topic, MqttOperationCallback callback);

    /**
     *
     * @param topic topic
     * @param qos qos
     * @param callback callback
     */
    void subscribe(String topic, int qos, MqttOperationCallback callback);

    /**
     *
     * @param topic topic
     * @param qosArray qosArray
     * @param callback callback
     */
    void subscribe(String[] topic, int[] qosArray, MqttOperationCallback callback);

    /**
     *
     * @param topic topic
     * @param payload payload
     * @param qos qos
     * @param isRetained isRetained
     * @param callback callback
     * @return IMqttDeliveryToken
     */
    IMqttDeliveryToken publish(String topic, byte[] payload, int qos, boolean
            isRetained, MqttOperationCallback callback);
}
