package com.tuya.smart.interior.device.confusebean;

import java.util.List;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: the MQTT message (protocol 54) of mesh nodes (cids) whose relations changed; written from its callers. */
public class MQ_54_MeshRelationUpdateBean {
    private String meshId;
    private List<String> cids;
    private int type;

    public MQ_54_MeshRelationUpdateBean() {
    }

    public MQ_54_MeshRelationUpdateBean(String meshId, List<String> cids, int type) {
        this.meshId = meshId;
        this.cids = cids;
        this.type = type;
    }

    public String getMeshId() {
        return meshId;
    }

    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }

    public List<String> getCids() {
        return cids;
    }

    public void setCids(List<String> cids) {
        this.cids = cids;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
