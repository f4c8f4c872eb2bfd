package com.tuya.smart.sdk.api;

/** Stand-in for the Tuya SDK's listener of a device's Wi-Fi signal. */
public interface WifiSignalListener {
}
