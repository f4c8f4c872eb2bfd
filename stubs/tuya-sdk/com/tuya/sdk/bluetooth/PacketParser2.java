package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// The P1 normal delegate's name for what the native parser reads its answers with (ParseContext).
public class PacketParser2 extends ParseContext {
    public PacketParser2(BleDelegate delegate) {
        super(delegate);
    }
}
