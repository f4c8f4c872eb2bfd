package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;

import java.util.Map;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: the cloud's relations of a mesh (JSON arrays by key); written from its callers. */
public class MeshRelationService extends Business {
    public static final String MESH_RELATION_LIST_API = "tuya.m.device.mesh.relation.list";

    @SuppressWarnings("unchecked")
    public void getMeshRelationList(String meshId, ResultListener<Map<String, String>> listener) {
        ApiParams params = new ApiParams(MESH_RELATION_LIST_API, "1.0");
        params.putPostData("meshId", meshId);
        asyncRequest(params, (Class<Map<String, String>>) (Class<?>) Map.class, listener);
    }
}
