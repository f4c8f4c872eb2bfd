package com.tuya.sdk.bluetooth;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: an event of the event bus (TuyaSmartSdk.getEventBus), whether a mesh is reachable; written from its callers. */
public class MeshNetworkStatusEvent {
    private final String meshId;
    private final boolean online;

    public MeshNetworkStatusEvent(String meshId, boolean online) {
        this.meshId = meshId;
        this.online = online;
    }

    public String getMeshId() {
        return meshId;
    }

    public boolean isOnline() {
        return online;
    }
}
