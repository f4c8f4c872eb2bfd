package com.tuya.sdk.ble.core.packet.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// The device asks for the time; no payload.
public class Time1ReqRep extends Reps {
}
