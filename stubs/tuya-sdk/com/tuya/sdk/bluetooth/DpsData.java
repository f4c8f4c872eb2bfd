package com.tuya.sdk.bluetooth;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Data points to send, read from the dps JSON the app publishes ({"1":true,"2":100,"3":"fast"}): a Boolean goes as a
// bool (type 1, one byte), a number as a value (type 2, 4 bytes big-endian), anything else as a string (type 3, UTF-8).
public class DpsData {

    public static DpsCommandData buildCommand(String devId, String dps) {
        DpsCommandData data = new DpsCommandData();
        data.devId = devId;
        try {
            data.dps = JSONObject.parseObject(dps);
        } catch (RuntimeException e) {
            return data;
        }
        if (data.dps == null) {
            return data;
        }
        data.dpIds = new ArrayList<>();
        data.dpTypes = new ArrayList<>();
        data.dpValues = new ArrayList<>();
        data.dpTimes = new ArrayList<>();
        for (Map.Entry<String, Object> entry : data.dps.entrySet()) {
            Object v = entry.getValue();
            byte[] value;
            int type;
            if (v instanceof Boolean) {
                type = 1;
                value = new byte[]{(byte) ((Boolean) v ? 1 : 0)};
            } else if (v instanceof Number) {
                type = 2;
                value = ByteCodec.intToBytes(((Number) v).intValue());
            } else {
                type = 3;
                value = String.valueOf(v).getBytes(StandardCharsets.UTF_8);
            }
            data.dpIds.add(Integer.valueOf(entry.getKey()));
            data.dpTypes.add(type);
            data.dpValues.add(new DpsCommandDataItem(type, value));
            data.dpTimes.add(System.currentTimeMillis());
        }
        return data;
    }

    public static class DpsCommandData {
        public String devId;
        public Map<String, Object> dps;
        public List<Integer> dpIds;
        public List<Integer> dpTypes;
        public List<DpsCommandDataItem> dpValues;
        // When each dp was set (ms), as P4 devices take them.
        public List<Long> dpTimes;
    }

    public static class DpsCommandDataItem {
        public int type;
        public byte[] data;

        public DpsCommandDataItem(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }

        public int getLen() {
            return data.length;
        }

        /** Reverses the value's bytes in place (P1 devices take numbers little-endian). */
        public void reversalByteArray() {
            for (int i = 0, j = data.length - 1; i < j; i++, j--) {
                byte b = data[i];
                data[i] = data[j];
                data[j] = b;
            }
        }
    }

    public static class DpsIdData {
        public List<Integer> dpIds;
    }

    public static class DpsRequestBean {
        public List<Integer> dpIds;
    }
}
