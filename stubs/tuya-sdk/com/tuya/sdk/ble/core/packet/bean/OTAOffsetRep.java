package com.tuya.sdk.ble.core.packet.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload: the offset to send from (4 bytes, big-endian).
public class OTAOffsetRep extends Reps {
    public int offset;

    @Override
    protected void read(byte[] data) {
        offset = u32(data, 0);
    }
}
