package com.tuya.sdk.bluetooth;

import java.util.List;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: an event of the event bus (TuyaSmartSdk.getEventBus), the nodes of a mesh that went online or offline; written from its callers. */
public class MeshStatusEvent {
    private final String meshId;
    private final List<String> onlineNodeIds;
    private final List<String> offlineNodeIds;

    public MeshStatusEvent(String meshId, List<String> onlineNodeIds, List<String> offlineNodeIds) {
        this.meshId = meshId;
        this.onlineNodeIds = onlineNodeIds;
        this.offlineNodeIds = offlineNodeIds;
    }

    public String getMeshId() {
        return meshId;
    }

    public List<String> getOnlineNodeIds() {
        return onlineNodeIds;
    }

    public List<String> getOfflineNodeIds() {
        return offlineNodeIds;
    }
}
