package com.tuya.sdk.ble.core.packet.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// The device's answer that it cleared its stored data (no payload is read).
public class BigDataClearRep extends Reps {
}
