package com.tuya.sdk.ble.core.packet.bean;

import com.tuya.sdk.bluetooth.PacketParser;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload of a P4 device's dp report: version (1), dp sn (4), type (1), b_type (1), flag (1), ack wanted (1, 1 yes),
// then the data points.
public class DpsReportV4Rep extends DpsReportRep {
    @Override
    protected void read(byte[] data) {
        version = u8(data, 0);
        sn = u32(data, 1);
        type = u8(data, 5);
        b_type = u8(data, 6);
        flag = u8(data, 7);
        needAck = u8(data, 8) == 1;
        bleDpResponseBean = PacketParser.readDps(data, 9);
    }
}
