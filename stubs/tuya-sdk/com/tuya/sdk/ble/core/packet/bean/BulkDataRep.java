package com.tuya.sdk.ble.core.packet.bean;

import java.util.Arrays;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload of one packet of a bulk: bulk index (2), packet index (2), then the packet's bytes.
public class BulkDataRep extends Reps {
    public short bulkIndex;
    public int pkgIndex;
    public byte[] pkgValue;

    @Override
    protected void read(byte[] data) {
        bulkIndex = (short) u16(data, 0);
        pkgIndex = u16(data, 2);
        pkgValue = Arrays.copyOfRange(data, 4, data.length);
    }
}
