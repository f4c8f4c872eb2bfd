package com.tuya.sdk.ble.core.packet.bean;

import com.tuya.sdk.bluetooth.CipherUtils;

import java.util.Arrays;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload of step 3 of a P4 device's certificate check: state byte (0 passed), then the server random as the device signed it (as hex here).
public class SecurityAuth3Rep extends Reps {
    public int state;
    public String serverRandomSign;

    @Override
    protected void read(byte[] data) {
        state = u8(data, 0);
        serverRandomSign = CipherUtils.toHexString(Arrays.copyOfRange(data, 1, data.length));
    }
}
