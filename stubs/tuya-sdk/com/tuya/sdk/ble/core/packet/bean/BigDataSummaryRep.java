package com.tuya.sdk.ble.core.packet.bean;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload of a P4 device's stored-data summary: type (1), whether the app is to parse the data (1, 1 yes),
// CRC-32 of all the data (4), number of bulks (2); integers big-endian.
public class BigDataSummaryRep extends Reps {
    public int type;
    public boolean needParseData;
    public int totalPkgCRC32;
    public int bulkNum;

    @Override
    protected void read(byte[] data) {
        type = u8(data, 0);
        needParseData = u8(data, 1) == 1;
        totalPkgCRC32 = u32(data, 2);
        bulkNum = u16(data, 6);
    }
}
