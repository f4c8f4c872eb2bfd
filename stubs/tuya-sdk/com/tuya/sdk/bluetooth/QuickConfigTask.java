package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.ble.builder.BleConnectBuilder;

import java.util.Collections;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Activates a device that has no task yet: it is connected at once, ahead of the others.
public class QuickConfigTask {
    public void activate(String devId) {
        ControllerManager.getInstance().addConnectBuilders(Collections.singletonList(
                new BleConnectBuilder().setDevId(devId).setLevel(BleConnectBuilder.Level.FORCE).setDirectConnect(true)));
    }
}
