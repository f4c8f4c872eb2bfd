package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// The outcome of writing one request's frame to the device.
public interface CommandCallback {
    // P4SecurityProtocolDelegate's callbacks name it onSuccess, P1SecurityDelegate's onComplete.
    default void onCommandSuccess() { onSuccess(); }

    default void onSuccess() { onComplete(); }

    default void onComplete() {}

    void onError(Exception e);
}
