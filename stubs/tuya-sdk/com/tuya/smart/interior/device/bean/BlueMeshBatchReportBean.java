package com.tuya.smart.interior.device.bean;

import java.util.Map;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: one node's data points in a mesh's batch report; written from its callers. */
public class BlueMeshBatchReportBean {
    private String cid;
    private Map<String, Object> dps;

    public BlueMeshBatchReportBean() {
    }

    public BlueMeshBatchReportBean(String cid, Map<String, Object> dps) {
        this.cid = cid;
        this.dps = dps;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }
}
