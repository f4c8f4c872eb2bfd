package com.tuya.smart.interior.event;

/** The Tuya SDK's event for data points of a gateway's sub-device (missing from the SDK): gateway (mesh) id and node (cid). */
public class ZigbeeSubDevDpUpdateEventModel {
    private final String meshId;
    private final String cid;
    private final String dps;
    private final int type;
    private final String value;
    private final boolean localSystem;

    public ZigbeeSubDevDpUpdateEventModel(String meshId, String cid, String dps, int type, String value, boolean localSystem) {
        this.meshId = meshId;
        this.cid = cid;
        this.dps = dps;
        this.type = type;
        this.value = value;
        this.localSystem = localSystem;
    }

    public String getMeshId() {
        return meshId;
    }

    public String getCid() {
        return cid;
    }

    public String getDps() {
        return dps;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public boolean isLocalSystem() {
        return localSystem;
    }
}
