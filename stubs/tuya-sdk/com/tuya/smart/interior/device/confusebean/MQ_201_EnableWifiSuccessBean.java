package com.tuya.smart.interior.device.confusebean;

/** Part of the Tuya SDK's MQTT beans that the first commit lacks: a gateway's answer to opening its join window; written from its callers. */
public class MQ_201_EnableWifiSuccessBean {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
