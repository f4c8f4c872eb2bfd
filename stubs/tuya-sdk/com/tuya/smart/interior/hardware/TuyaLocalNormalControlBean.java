package com.tuya.smart.interior.hardware;

/** Part of the Tuya SDK's LAN layer that the first commit lacks: a plain LAN command (pairing, Wi-Fi) for a device; written from its callers. */
public class TuyaLocalNormalControlBean {
    private String devId;
    private Object data;
    private String localKey;
    private String lpv;
    private int frameTypeEnum;

    public String getDevId() {
        return devId;
    }

    public TuyaLocalNormalControlBean setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    public Object getData() {
        return data;
    }

    public TuyaLocalNormalControlBean setData(Object data) {
        this.data = data;
        return this;
    }

    public String getLocalKey() {
        return localKey;
    }

    public TuyaLocalNormalControlBean setLocalKey(String localKey) {
        this.localKey = localKey;
        return this;
    }

    public String getLpv() {
        return lpv;
    }

    public TuyaLocalNormalControlBean setLpv(String lpv) {
        this.lpv = lpv;
        return this;
    }

    public int getFrameTypeEnum() {
        return frameTypeEnum;
    }

    public void setFrameTypeEnum(int frameTypeEnum) {
        this.frameTypeEnum = frameTypeEnum;
    }
}
