package com.tuya.sdk.bluetooth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: the last known online state of each mesh node; written from its callers. */
public class MeshDevStatusStore {
    private static final MeshDevStatusStore INSTANCE = new MeshDevStatusStore();
    private final Map<String, Boolean> online = new ConcurrentHashMap<>();

    public static MeshDevStatusStore getInstance() {
        return INSTANCE;
    }

    /** Keyed by mesh and node; devId is the device that reported it. */
    public void updateStatus(String meshId, String devId, String nodeId, boolean isOnline) {
        online.put(meshId + "/" + nodeId, isOnline);
    }
}
