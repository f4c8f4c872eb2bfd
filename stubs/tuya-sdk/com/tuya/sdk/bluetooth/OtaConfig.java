package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// How a link takes a firmware image; P4 devices connect with the default.
public class OtaConfig {
    public static final OtaConfig DEFAULT = new OtaConfig();
}
