package com.tuya.smart.interior.device.confusebean;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: the MQTT message (protocol 35) of a mesh added to or removed from a home; written from its callers. */
public class MQ_35_MeshUpdateBean {
    private long homeId;
    private String meshId;
    private boolean meshAdd;

    public MQ_35_MeshUpdateBean() {
    }

    public MQ_35_MeshUpdateBean(long homeId, String meshId, boolean meshAdd) {
        this.homeId = homeId;
        this.meshId = meshId;
        this.meshAdd = meshAdd;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public String getMeshId() {
        return meshId;
    }

    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }

    public boolean isMeshAdd() {
        return meshAdd;
    }

    public void setMeshAdd(boolean meshAdd) {
        this.meshAdd = meshAdd;
    }
}
