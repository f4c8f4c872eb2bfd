package com.tuya.smart.interior.device;

/** Part of the Tuya SDK's device API that the first commit lacks: told each MQTT message of one protocol, as its bean; written from its callers. */
public interface IDeviceMqttProtocolListener<T> {
    void onResult(T bean);
}
