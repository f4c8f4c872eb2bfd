package com.tuya.smart.android.hardware.bean;

/** The Tuya SDK's LAN gateway bean (missing from the SDK): what a gateway announces on the local network. */
public class HgwBean {
    public String gwId;
    public String version;
    public int active;
    public boolean token;

    public String getGwId() {
        return gwId;
    }

    public String getVersion() {
        return version;
    }

    public int getActive() {
        return active;
    }

    public boolean isToken() {
        return token;
    }

    public String ip;

    /** The gateway's address on the LAN, as it announces it. */
    public String getIp() {
        return ip;
    }
}
