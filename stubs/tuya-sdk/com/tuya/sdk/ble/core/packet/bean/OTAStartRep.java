package com.tuya.sdk.ble.core.packet.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload: allow byte (0 allows), OTA version byte, max packet length (2 bytes, big-endian).
public class OTAStartRep extends Reps {
    public boolean allowUpdate;
    public int otaVersion;
    public int maxLimit;

    @Override
    protected void read(byte[] data) {
        allowUpdate = u8(data, 0) == 0;
        otaVersion = u8(data, 1);
        maxLimit = u16(data, 2);
    }
}
