package com.tuya.sdk.config.bean;

/** Part of the Tuya SDK's pairing beans that the first commit lacks: opens a gateway's join window; written from its callers. */
public class EnableWifiBean {
    private int type;
    private short time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public short getTime() {
        return time;
    }

    public void setTime(short time) {
        this.time = time;
    }
}
