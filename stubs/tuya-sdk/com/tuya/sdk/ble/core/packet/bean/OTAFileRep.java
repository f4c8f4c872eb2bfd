package com.tuya.sdk.ble.core.packet.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload: state byte (0 accepts the file), then the offset the device already holds (4 bytes, big-endian).
public class OTAFileRep extends Reps {
    public int state;
    public int offset;

    @Override
    protected void read(byte[] data) {
        state = u8(data, 0);
        offset = data.length >= 5 ? u32(data, 1) : 0;
    }
}
