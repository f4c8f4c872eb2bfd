package com.tuya.sdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the Tuya SDK's service locator: the plugins registered by type; null for one that is not there. */
public class PluginManager {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    public static <T> T service(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
