package com.tuya.smart.interior.device.confusebean;

import java.util.List;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: the MQTT message (protocol 25) of the mesh nodes that went online or offline; written from its callers. */
public class MQ_25_MeshOnlineStatusUpdateBean {
    private String meshId;
    private String devId;
    private List<String> online;
    private List<String> offline;

    public MQ_25_MeshOnlineStatusUpdateBean() {
    }

    public MQ_25_MeshOnlineStatusUpdateBean(String meshId, String devId, List<String> online, List<String> offline) {
        this.meshId = meshId;
        this.devId = devId;
        this.online = online;
        this.offline = offline;
    }

    public String getMeshId() {
        return meshId;
    }

    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public List<String> getOnline() {
        return online;
    }

    public void setOnline(List<String> online) {
        this.online = online;
    }

    public List<String> getOffline() {
        return offline;
    }

    public void setOffline(List<String> offline) {
        this.offline = offline;
    }
}
