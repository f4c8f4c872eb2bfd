package com.inuker.bluetooth.library.beacon;

/**
 * Replacement for BluetoothKit's BeaconItem: one AD structure of an advertising record, its type
 * byte and its data bytes.
 */
public class BeaconItem {

    public int len;
    public int type;
    public byte[] bytes;
}
