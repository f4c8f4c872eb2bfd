package com.tuya.smart.interior.api;

import com.tuya.smart.interior.mqtt.IMqttServer;

/** Stand-in for the Tuya SDK's MQTT plugin: the MQTT server connection. */
public interface ITuyaMqttPlugin {
    IMqttServer getMqttServerInstance();
}
