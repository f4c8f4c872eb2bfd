package com.tuya.smart.interior.device.confusebean;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: the MQTT message (protocol 29) of a mesh's raw bytes; written from its callers. */
public class MQ_29_MeshRawReportBean {
    private String meshId;
    private byte[] raw;

    public MQ_29_MeshRawReportBean() {
    }

    public MQ_29_MeshRawReportBean(String meshId, byte[] raw) {
        this.meshId = meshId;
        this.raw = raw;
    }

    public String getMeshId() {
        return meshId;
    }

    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }

    public byte[] getRaw() {
        return raw;
    }

    public void setRaw(byte[] raw) {
        this.raw = raw;
    }
}
