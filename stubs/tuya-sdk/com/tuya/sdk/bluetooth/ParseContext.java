package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// What the native parser (BLEJniLib.parseReceived) reads a P1 device's answers with: the delegate and its keys.
public class ParseContext {
    public final BleDelegate delegate;

    public ParseContext(BleDelegate delegate) {
        this.delegate = delegate;
    }
}
