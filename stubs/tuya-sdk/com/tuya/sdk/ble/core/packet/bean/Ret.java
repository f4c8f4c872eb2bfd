package com.tuya.sdk.ble.core.packet.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// One parsed frame from the device: its sequence number, command code and payload.
public class Ret {
    public int sn;
    public int code;
    public Reps reps;

    public Ret(int sn, int code, Reps reps) {
        this.sn = sn;
        this.code = code;
        this.reps = reps;
    }

    @Override
    public String toString() {
        return "Ret{sn=" + sn + ", code=" + code + ", reps=" + reps + "}";
    }
}
