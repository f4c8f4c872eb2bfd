package com.tuya.sdk.ble.core.packet.bean;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.bluetooth.PacketParser;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload: rsnh, rshl and flag (one byte each), dp time (4 bytes, big-endian), then the data points.
public class StatusTimeDpsReportRep extends Reps {
    public byte rsnh;
    public byte rshl;
    public int flag;
    public int dpTime;
    public BLEDpResponseBean bleDpResponseBean;

    @Override
    protected void read(byte[] data) {
        rsnh = data[0];
        rshl = data[1];
        flag = u8(data, 2);
        dpTime = u32(data, 3);
        bleDpResponseBean = PacketParser.readDps(data, 7);
    }
}
