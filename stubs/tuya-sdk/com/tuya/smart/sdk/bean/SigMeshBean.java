package com.tuya.smart.sdk.bean;

/** The Tuya SDK's SigMesh network bean (missing from the SDK): the mesh's id. */
public class SigMeshBean {
    private String meshId;

    public String getMeshId() {
        return meshId;
    }

    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }
}
