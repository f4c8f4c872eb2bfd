package com.tuya.sdk.ble.core.packet.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload: one status byte, 0 when the device took the command.
public class SimpleRep extends Reps {
    public boolean status;

    @Override
    protected void read(byte[] data) {
        status = u8(data, 0) == 0;
    }
}
