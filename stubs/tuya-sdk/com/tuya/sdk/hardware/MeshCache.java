package com.tuya.sdk.hardware;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Part of the Tuya SDK's pairing layer that the first commit lacks: which gateway leads each mesh; written from its callers. */
public class MeshCache {
    private static final Map<String, String> MESH_GATEWAYS = new ConcurrentHashMap<>();

    public static void saveMeshGateway(String meshId, String gwId) {
        if (meshId != null && gwId != null) {
            MESH_GATEWAYS.put(meshId, gwId);
        }
    }
}
