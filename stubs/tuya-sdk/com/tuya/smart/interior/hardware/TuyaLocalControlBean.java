package com.tuya.smart.interior.hardware;

/** Part of the Tuya SDK's LAN layer that the first commit lacks: a data-point command for a device on the LAN; written from its callers. */
public class TuyaLocalControlBean {
    private String devId;
    private int frameTypeEnum;
    private Object data;
    private int protocol;
    private String localKey;
    private String lpv;
    private long t;
    private int o;
    private int s;

    public String getDevId() {
        return devId;
    }

    public TuyaLocalControlBean setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    public int getFrameTypeEnum() {
        return frameTypeEnum;
    }

    public TuyaLocalControlBean setFrameTypeEnum(int frameTypeEnum) {
        this.frameTypeEnum = frameTypeEnum;
        return this;
    }

    public Object getData() {
        return data;
    }

    public TuyaLocalControlBean setData(Object data) {
        this.data = data;
        return this;
    }

    public int getProtocol() {
        return protocol;
    }

    public TuyaLocalControlBean setProtocol(int protocol) {
        this.protocol = protocol;
        return this;
    }

    public String getLocalKey() {
        return localKey;
    }

    public TuyaLocalControlBean setLocalKey(String localKey) {
        this.localKey = localKey;
        return this;
    }

    public String getLpv() {
        return lpv;
    }

    public TuyaLocalControlBean setLpv(String lpv) {
        this.lpv = lpv;
        return this;
    }

    public long getT() {
        return t;
    }

    public TuyaLocalControlBean setT(long t) {
        this.t = t;
        return this;
    }

    public int getO() {
        return o;
    }

    public TuyaLocalControlBean setO(int o) {
        this.o = o;
        return this;
    }

    public int getS() {
        return s;
    }

    public TuyaLocalControlBean setS(int s) {
        this.s = s;
        return this;
    }
}
