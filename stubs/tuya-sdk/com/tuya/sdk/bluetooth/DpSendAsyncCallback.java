package com.tuya.sdk.bluetooth;

/** Part of the Tuya SDK's BLE layer that the first commit lacks: a listener type that BleController names; no member of it is called. */
public interface DpSendAsyncCallback {
}
