package com.tuya.smart.sdk.api.bluemesh;

import java.util.List;

/** Part of the Tuya SDK's mesh API that the first commit lacks: told what happens in a mesh (MeshDevEventDispatcher); written from its callers. */
public interface IMeshDevListener {
    void onDpUpdate(String nodeId, String dps, boolean fromCloud);

    void onStatusChanged(List<String> onlineNodeIds, List<String> offlineNodeIds, String devId);

    void onNetworkStatusChanged(String meshId, boolean online);

    void onRawDataUpdate(byte[] data);

    void onDevInfoUpdate(String devId);

    void onRemoved(String devId);
}
