package com.tuya.sdk.ble.core.packet.bean;

import com.tuya.sdk.bluetooth.CipherUtils;

import java.util.Arrays;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload of step 1 of a P4 device's certificate check: state byte (0 passed), then the device's random (as hex here).
public class SecurityAuth1Rep extends Reps {
    public int state;
    public String deviceRandom;

    @Override
    protected void read(byte[] data) {
        state = u8(data, 0);
        deviceRandom = CipherUtils.toHexString(Arrays.copyOfRange(data, 1, data.length));
    }
}
