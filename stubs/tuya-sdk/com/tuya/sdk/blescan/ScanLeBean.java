package com.tuya.sdk.blescan;

/** Part of the Tuya SDK's BLE scanner that the first commit lacks: one advertisement heard; written from its callers. */
public class ScanLeBean {
    public final String address;
    public final int rssi;
    public final byte[] scanRecord;

    public ScanLeBean(String address, int rssi, byte[] scanRecord) {
        this.address = address;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }
}
