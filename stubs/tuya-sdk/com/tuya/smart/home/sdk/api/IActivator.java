package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.api.IBleActivator;
import com.tuya.smart.sdk.api.IMultiModeActivator;

/** Part of the Tuya SDK's pairing API that the first commit lacks: hands out the BLE and multi-mode activators; written from its callers. */
public interface IActivator {
    IBleActivator newBleActivator();

    IMultiModeActivator newMultiModeActivator();
}
