package com.tuya.smart.android.device.utils;

import com.tuya.smart.interior.device.confusebean.SandO;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Part of the Tuya SDK's device utilities that the first commit lacks: the command sequence kept per device; written from its callers. */
public class SandRMap {
    private static final SandRMap INSTANCE = new SandRMap();
    private final Map<String, SandO> map = new ConcurrentHashMap<>();

    public static SandRMap getInstance() {
        return INSTANCE;
    }

    public SandO get(String devId) {
        return map.get(devId);
    }

    public void put(String devId, SandO sandO) {
        map.put(devId, sandO);
    }
}
