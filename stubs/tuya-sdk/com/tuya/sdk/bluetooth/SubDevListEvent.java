package com.tuya.sdk.bluetooth;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: an event of the event bus (TuyaSmartSdk.getEventBus), the nodes (comma-separated) now behind a device; written from its callers. */
public class SubDevListEvent {
    private final String devId;
    private final String nodeIds;
    private final String meshId;

    public SubDevListEvent(String devId, String nodeIds, String meshId) {
        this.devId = devId;
        this.nodeIds = nodeIds;
        this.meshId = meshId;
    }

    public String getDevId() {
        return devId;
    }

    public String getNodeIds() {
        return nodeIds;
    }

    public String getMeshId() {
        return meshId;
    }
}
