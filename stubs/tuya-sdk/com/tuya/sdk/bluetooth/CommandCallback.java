package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// The outcome of writing one request's frame to the device.
public interface CommandCallback {
    // P4SecurityProtocolDelegate's callbacks name it onSuccess.
    default void onCommandSuccess() { onSuccess(); }

    default void onSuccess() {}

    void onError(Exception e);
}
