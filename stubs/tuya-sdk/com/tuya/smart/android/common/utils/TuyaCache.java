package com.tuya.smart.android.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Part of the Tuya SDK's common utilities that the first commit lacks: a process-wide key-value cache; written from its callers. */
public class TuyaCache {
    private static final TuyaCache INSTANCE = new TuyaCache();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static TuyaCache getInstance() {
        return INSTANCE;
    }

    public Object getKey(String key) {
        return key == null ? null : values.get(key);
    }
}
