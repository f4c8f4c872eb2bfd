package com.tuya.sdk.ble.core.packet.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload: one state byte, 0 for success.
public class OTASendRep extends Reps {
    public int state;

    @Override
    protected void read(byte[] data) {
        state = u8(data, 0);
    }
}
