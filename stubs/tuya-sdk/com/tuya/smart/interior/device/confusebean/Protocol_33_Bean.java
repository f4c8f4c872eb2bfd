package com.tuya.smart.interior.device.confusebean;

/** Part of the Tuya SDK's MQTT beans that the first commit lacks: a sub-device a gateway failed to add; written from its callers. */
public class Protocol_33_Bean {
    private String gwId;
    private String uuid;
    private String errorCode;

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
