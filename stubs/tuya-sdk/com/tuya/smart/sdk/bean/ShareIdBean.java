package com.tuya.smart.sdk.bean;

import java.util.List;

/** Stand-in for the Tuya SDK's bean of the devices and meshes of a new share. */
public class ShareIdBean {
    private List<String> devIds;
    private List<String> meshIds;

    public List<String> getDevIds() {
        return devIds;
    }

    public void setDevIds(List<String> devIds) {
        this.devIds = devIds;
    }

    public List<String> getMeshIds() {
        return meshIds;
    }

    public void setMeshIds(List<String> meshIds) {
        this.meshIds = meshIds;
    }
}
