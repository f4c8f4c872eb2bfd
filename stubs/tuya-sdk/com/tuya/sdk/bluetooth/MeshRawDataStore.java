package com.tuya.sdk.bluetooth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: the last raw bytes each mesh reported; written from its callers. */
public class MeshRawDataStore {
    private static final Map<String, byte[]> RAW = new ConcurrentHashMap<>();

    public static void store(String meshId, byte[] data) {
        if (meshId != null && data != null) {
            RAW.put(meshId, data);
        }
    }
}
