package com.tuya.sdk.ble.core.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Small values the BLE layer keeps by key (a device's last config time, its cached device info), for this run.
public class DataKV {
    public static final DataKV INSTANCE = new DataKV();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public void saveUpdateTime(String key, long time) {
        values.put(key, time);
    }

    public void saveV(String key, String value) {
        values.put(key, value);
    }

    public String getV(String key) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : null;
    }
}
