package com.tuya.sdk.ble.core.packet.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload: one status byte, 0 when the device took the Wi-Fi info.
public class SendWiFiInfoRep extends SimpleRep {
}
