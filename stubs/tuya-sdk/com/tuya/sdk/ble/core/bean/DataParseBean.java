package com.tuya.sdk.ble.core.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// The records read from a P4 device's stored data (BulkDataParser), as they are reported to the cloud.
public class DataParseBean {
    public List<BatchDps> batchDps = new ArrayList<>();

    /** One record: its data points (id as text to value) and the time they were taken (unix seconds). */
    public static class BatchDps {
        public Map<String, Object> dps;
        public long time;
    }
}
