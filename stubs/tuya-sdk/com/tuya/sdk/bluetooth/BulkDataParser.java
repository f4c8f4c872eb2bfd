package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.BLEDpBean;
import com.tuya.sdk.ble.core.bean.DataParseBean;

import java.util.Arrays;
import java.util.LinkedHashMap;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Reads a P4 device's stored data as records: time (4, unix seconds) | length (2) | data points (PacketParser's
// layout); integers big-endian. A cut-off last record is left out.
public class BulkDataParser {
    public static DataParseBean parse(String devId, int subType, byte[] data) {
        DataParseBean bean = new DataParseBean();
        int pos = 0;
        while (pos + 6 <= data.length) {
            int length = ((data[pos + 4] & 0xFF) << 8) | (data[pos + 5] & 0xFF);
            if (pos + 6 + length > data.length) {
                break;
            }
            DataParseBean.BatchDps record = new DataParseBean.BatchDps();
            record.time = ByteUtils.readRange(data, pos, pos + 3);
            record.dps = new LinkedHashMap<>();
            for (BLEDpBean dp : PacketParser.readDps(Arrays.copyOfRange(data, pos + 6, pos + 6 + length), 0).getDpList()) {
                record.dps.put(String.valueOf(dp.getId()), dp.getDpValueExceptEnum());
            }
            bean.batchDps.add(record);
            pos += 6 + length;
        }
        return bean;
    }
}
