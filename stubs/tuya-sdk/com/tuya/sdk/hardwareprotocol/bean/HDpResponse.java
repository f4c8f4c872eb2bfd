package com.tuya.sdk.hardwareprotocol.bean;

import java.util.Map;

/** The Tuya SDK's data points a device reports on the local network (missing from the SDK), as parsed from its JSON. */
public class HDpResponse {
    private String cid;
    private int ctype;
    private String mbid;
    private Map<String, Object> dps;
    private long t;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public String getMbid() {
        return mbid;
    }

    public void setMbid(String mbid) {
        this.mbid = mbid;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }
}
