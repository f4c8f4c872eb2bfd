package com.tuya.sdk.bluetooth;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: an event of the event bus (TuyaSmartSdk.getEventBus), a mesh node's data points; written from its callers. */
public class MeshDpEvent {
    private final String devId;
    private final String nodeId;
    private final String dps;
    private final boolean fromCloud;

    public MeshDpEvent(String devId, String nodeId, String dps, boolean fromCloud) {
        this.devId = devId;
        this.nodeId = nodeId;
        this.dps = dps;
        this.fromCloud = fromCloud;
    }

    public String getDevId() {
        return devId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getDps() {
        return dps;
    }

    public boolean isFromCloud() {
        return fromCloud;
    }
}
