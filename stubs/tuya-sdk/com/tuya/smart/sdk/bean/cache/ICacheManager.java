package com.tuya.smart.sdk.bean.cache;

import java.util.Set;

/** The Tuya SDK's cache store (missing from the SDK), as DeviceCache uses it. */
public interface ICacheManager {
    Set<String> getAllKeys();

    <T> CacheObj<T> getBeforeMaxAge(String key);

    boolean put(CacheObj<?> obj);

    boolean remove(String key);
}
