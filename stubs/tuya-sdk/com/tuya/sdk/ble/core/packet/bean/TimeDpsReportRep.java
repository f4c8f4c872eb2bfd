package com.tuya.sdk.ble.core.packet.bean;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.bluetooth.PacketParser;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Payload: dp time (4 bytes, big-endian, unix seconds), then the data points.
public class TimeDpsReportRep extends Reps {
    public int flag;
    // Set by the P4 (v4) reports only, whose header carries them (DpsReportV4Rep, TimeDpsReportV4Rep).
    public int version;
    public int sn;
    public int type;
    public int b_type;
    public boolean needAck;
    public int dpTime;
    public BLEDpResponseBean bleDpResponseBean;

    @Override
    protected void read(byte[] data) {
        dpTime = u32(data, 0);
        bleDpResponseBean = PacketParser.readDps(data, 4);
    }
}
