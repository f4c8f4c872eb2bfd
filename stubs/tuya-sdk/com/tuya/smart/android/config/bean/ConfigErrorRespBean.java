package com.tuya.smart.android.config.bean;

/** Part of the Tuya SDK's pairing beans that the first commit lacks: a device that failed to pair, as the cloud lists it; written from its callers. */
public class ConfigErrorRespBean {
    private String id;
    private String name;
    private String errorCode;
    private String errorMsg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
