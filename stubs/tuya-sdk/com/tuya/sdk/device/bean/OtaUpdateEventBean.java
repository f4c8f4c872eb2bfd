package com.tuya.sdk.device.bean;

/** The Tuya SDK's event for a device's OTA state (missing from the SDK): what sendOtaUpdate is given. */
public class OtaUpdateEventBean {
    private final String devId;
    private final int status;
    private final Integer cType;
    private final String version;
    private final String message;

    public OtaUpdateEventBean(String devId, int status, Integer cType, String version, String message) {
        this.devId = devId;
        this.status = status;
        this.cType = cType;
        this.version = version;
        this.message = message;
    }

    public String getDevId() {
        return devId;
    }

    public int getStatus() {
        return status;
    }

    public Integer getcType() {
        return cType;
    }

    public String getVersion() {
        return version;
    }

    public String getMessage() {
        return message;
    }
}
