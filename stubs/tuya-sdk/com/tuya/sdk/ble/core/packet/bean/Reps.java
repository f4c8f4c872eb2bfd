package com.tuya.sdk.ble.core.packet.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A reply's payload, read by PacketParser (byte layouts there); success() is false when the payload could not be read.
public class Reps {
    public byte[] data = new byte[0];
    public boolean parsed = true;

    public boolean success() {
        return parsed;
    }

    public void parse(byte[] data) {
        this.data = data;
        try {
            read(data);
        } catch (RuntimeException e) {
            parsed = false;
        }
    }

    protected void read(byte[] data) {
    }

    protected static int u8(byte[] d, int i) {
        return d[i] & 0xFF;
    }

    protected static int u16(byte[] d, int i) {
        return (u8(d, i) << 8) | u8(d, i + 1);
    }

    protected static int u32(byte[] d, int i) {
        return (u16(d, i) << 16) | u16(d, i + 2);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{parsed=" + parsed + ", length=" + data.length + "}";
    }
}
