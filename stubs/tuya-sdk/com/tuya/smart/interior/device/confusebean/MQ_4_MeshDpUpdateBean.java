package com.tuya.smart.interior.device.confusebean;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: the MQTT message (protocol 4) of a mesh node's data points; written from its callers. */
public class MQ_4_MeshDpUpdateBean {
    private String meshId;
    private String cid;
    private String devId;
    private int type;
    private String dps;

    public MQ_4_MeshDpUpdateBean() {
    }

    public MQ_4_MeshDpUpdateBean(String meshId, String cid, String devId, int type, String dps) {
        this.meshId = meshId;
        this.cid = cid;
        this.devId = devId;
        this.type = type;
        this.dps = dps;
    }

    public String getMeshId() {
        return meshId;
    }

    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDps() {
        return dps;
    }

    public void setDps(String dps) {
        this.dps = dps;
    }
}
