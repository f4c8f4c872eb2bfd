package com.tuya.sdk.bluetooth;

/**
 * Pairing outcome; success is set true only when the device answered zero.
 */
public class PairResult {
    public boolean paired;
    public boolean success;
}
