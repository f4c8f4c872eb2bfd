package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// P1SecurityDelegate's name for a frame's outcome: success comes as onComplete.
public interface RequestCallback extends CommandCallback {
}
