package com.tuya.sdk.hardware;

import com.tuya.smart.sdk.api.IBleActivator;

/** Part of the Tuya SDK's pairing layer that the first commit lacks: the BLE activator, of which no member is called; written from its callers. */
public class BleActivator implements IBleActivator {
}
