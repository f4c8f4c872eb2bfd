package com.tuya.smart.cache.core;

import com.tuya.smart.sdk.bean.cache.CacheObj;
import com.tuya.smart.sdk.bean.cache.ICacheManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The Tuya SDK's cache store (missing from the SDK), in memory: an entry is answered until its max age has passed. */
public class CacheManager implements ICacheManager {
    private final Map<String, CacheObj<?>> entries = new ConcurrentHashMap<>();

    public CacheManager(String name) {
    }

    @Override
    public Set<String> getAllKeys() {
        return new HashSet<>(entries.keySet());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> CacheObj<T> getBeforeMaxAge(String key) {
        CacheObj<T> obj = (CacheObj<T>) entries.get(key);
        if (obj != null && obj.maxAgeTimestamp < System.currentTimeMillis()) {
            entries.remove(key);
            return null;
        }
        return obj;
    }

    @Override
    public boolean put(CacheObj<?> obj) {
        entries.put(obj.key, obj);
        return true;
    }

    @Override
    public boolean remove(String key) {
        return entries.remove(key) != null;
    }
}
