package com.tuya.smart.home.sdk.bean;

/** Part of the Tuya SDK's beans that the first commit lacks: what the cloud answers to a multi-mode device's activation; written from its callers. */
public class ActiveDmDeviceBean {
    private String resultCode;
    private String devId;
    private String localKey;
    private String schema;
    private String schemaId;
    private String capability;
    private Boolean resetFactory;
    private String secKey;
    private String stdTimeZone;
    private String timeZone;
    private String dstIntervals;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getLocalKey() {
        return localKey;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public Boolean getResetFactory() {
        return resetFactory;
    }

    public void setResetFactory(Boolean resetFactory) {
        this.resetFactory = resetFactory;
    }

    public String getSecKey() {
        return secKey;
    }

    public void setSecKey(String secKey) {
        this.secKey = secKey;
    }

    public String getStdTimeZone() {
        return stdTimeZone;
    }

    public void setStdTimeZone(String stdTimeZone) {
        this.stdTimeZone = stdTimeZone;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getDstIntervals() {
        return dstIntervals;
    }

    public void setDstIntervals(String dstIntervals) {
        this.dstIntervals = dstIntervals;
    }
}
