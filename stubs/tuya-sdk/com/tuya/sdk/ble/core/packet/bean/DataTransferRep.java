package com.tuya.sdk.ble.core.packet.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload: raw bytes the device passes through.
public class DataTransferRep extends Reps {
    public byte[] value;

    @Override
    protected void read(byte[] data) {
        value = data;
    }
}
