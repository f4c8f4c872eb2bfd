package com.tuya.sdk.ble.core.packet.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload: one status byte, 0 when the device accepted the pairing.
public class PairRep extends Reps {
    public boolean bindStatus;

    @Override
    protected void read(byte[] data) {
        bindStatus = u8(data, 0) == 0;
    }
}
