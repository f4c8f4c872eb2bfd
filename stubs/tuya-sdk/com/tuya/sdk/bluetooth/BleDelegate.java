package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A protocol end that frames are sealed and opened for: it hands out the session key of a security level.
public interface BleDelegate {
    byte[] getSecretKey(int level);

    default byte[] getSessionKey(int level) { return getSecretKey(level); }
}
