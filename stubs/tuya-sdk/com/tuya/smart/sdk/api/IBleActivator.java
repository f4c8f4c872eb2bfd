package com.tuya.smart.sdk.api;

/** Part of the Tuya SDK's pairing API that the first commit lacks: the BLE activator (no member is called); written from its callers. */
public interface IBleActivator {
}
