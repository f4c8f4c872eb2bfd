package com.tuya.sdk.ble.core.packet.bean;

import com.tuya.sdk.bluetooth.PacketParser;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload of a P4 device's timed dp report: the DpsReportV4Rep header (9 bytes), dp time (4, unix seconds), then the
// data points.
public class TimeDpsReportV4Rep extends TimeDpsReportRep {
    @Override
    protected void read(byte[] data) {
        version = u8(data, 0);
        sn = u32(data, 1);
        type = u8(data, 5);
        b_type = u8(data, 6);
        flag = u8(data, 7);
        needAck = u8(data, 8) == 1;
        dpTime = u32(data, 9);
        bleDpResponseBean = PacketParser.readDps(data, 13);
    }
}
