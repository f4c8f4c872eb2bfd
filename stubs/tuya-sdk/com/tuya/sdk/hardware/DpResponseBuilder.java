package com.tuya.sdk.hardware;

/** Part of the Tuya SDK's LAN layer that the first commit lacks: holds a status frame's data, device, version and key; written from its callers. */
public class DpResponseBuilder {
    private String data;
    private String devId;
    private String version;
    private String localKey;
    private DataUpdateChecker dataUpdateChecker;

    public DpResponseBuilder setData(String data) {
        this.data = data;
        return this;
    }

    public DpResponseBuilder setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    public DpResponseBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    public DpResponseBuilder setLocalKey(String localKey) {
        this.localKey = localKey;
        return this;
    }

    public DpResponseBuilder setDataUpdateChecker(DataUpdateChecker dataUpdateChecker) {
        this.dataUpdateChecker = dataUpdateChecker;
        return this;
    }

    public String getResponseJson() {
        return data;
    }

    public String getDevId() {
        return devId;
    }

    public String getVersion() {
        return version;
    }

    public String getLocalKey() {
        return localKey;
    }

    public DataUpdateChecker getDataUpdateChecker() {
        return dataUpdateChecker;
    }

    public ResponseParser build() {
        return new LocalResponseManager(this);
    }
}
