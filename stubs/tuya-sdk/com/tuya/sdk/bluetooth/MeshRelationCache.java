package com.tuya.sdk.bluetooth;

import com.tuya.sdk.bluemesh.bean.MeshRelationBean;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: each mesh's relations as last fetched; written from its callers. */
public class MeshRelationCache {
    private static final MeshRelationCache INSTANCE = new MeshRelationCache();
    private final Map<String, Map<String, List<MeshRelationBean>>> relations = new ConcurrentHashMap<>();
    private final Set<String> fetched = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static MeshRelationCache getInstance() {
        return INSTANCE;
    }

    public void saveRelations(String meshId, Map<String, List<MeshRelationBean>> meshRelations) {
        relations.put(meshId, meshRelations);
    }

    public void markRelationsFetched(String meshId) {
        fetched.add(meshId);
    }
}
