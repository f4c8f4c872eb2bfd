package com.tuya.sdk.ble.core.packet.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload of one bulk's summary: bulk index (2), CRC-32 of the bulk (4), number of packets (2); big-endian.
public class BulkDataSummaryRep extends Reps {
    public short bulkIndex;
    public int bulkCRC32;
    public int pkgNum;

    @Override
    protected void read(byte[] data) {
        bulkIndex = (short) u16(data, 0);
        bulkCRC32 = u32(data, 2);
        pkgNum = u16(data, 6);
    }
}
