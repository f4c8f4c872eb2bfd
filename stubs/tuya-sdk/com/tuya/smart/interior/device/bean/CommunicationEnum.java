package com.tuya.smart.interior.device.bean;

/** Stand-in for the Tuya SDK's ways of reaching a device; the ordinal is the type the cloud gives a communication mode. */
public enum CommunicationEnum {
    LAN, MQTT, HTTP, BLE, SIGMESH, TUYA_MESH, TY_BEACON
}
