package com.tuya.smart.home.sdk.builder;

import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;

/** Part of the Tuya SDK's pairing API that the first commit lacks: the settings of a pairing; written from its callers. */
public class TuyaGwSubDevActivatorBuilder {
    private String devId;
    private ITuyaSmartActivatorListener listener;
    private String subDevMac;
    private long timeOut;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public ITuyaSmartActivatorListener getListener() {
        return listener;
    }

    public void setListener(ITuyaSmartActivatorListener listener) {
        this.listener = listener;
    }

    public String getSubDevMac() {
        return subDevMac;
    }

    public void setSubDevMac(String subDevMac) {
        this.subDevMac = subDevMac;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }
}
