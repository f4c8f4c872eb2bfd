package com.tuya.sdk.ble.core.packet.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload: one byte, the device's Wi-Fi configuration result type.
public class WiFiConfigResultRep extends Reps {
    public int type;

    @Override
    protected void read(byte[] data) {
        type = u8(data, 0);
    }
}
