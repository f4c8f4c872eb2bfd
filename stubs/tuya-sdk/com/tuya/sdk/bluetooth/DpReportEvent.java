package com.tuya.sdk.bluetooth;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: an event of the event bus (TuyaSmartSdk.getEventBus), a mesh node's data points as the cloud reports them (type -2: from the cloud); written from its callers. */
public class DpReportEvent {
    private final String devId;
    private final String nodeId;
    private final String dps;
    private final int type;

    public DpReportEvent(String devId, String nodeId, String dps, int type) {
        this.devId = devId;
        this.nodeId = nodeId;
        this.dps = dps;
        this.type = type;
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

    public int getType() {
        return type;
    }
}
