package com.inuker.bluetooth.library.search;

/**
 * Replacement for BluetoothKit's search result: one advertisement seen while scanning.
 */
public class SearchResult {

    private final String address;
    private final String name;
    public final int rssi;
    public final byte[] scanRecord;

    public SearchResult(String address, String name, int rssi, byte[] scanRecord) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
