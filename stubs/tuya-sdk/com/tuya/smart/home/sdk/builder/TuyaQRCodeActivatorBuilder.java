package com.tuya.smart.home.sdk.builder;

import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;

/** Part of the Tuya SDK's pairing API that the first commit lacks: the settings of a pairing; written from its callers. */
public class TuyaQRCodeActivatorBuilder {
    private long timeOut;
    private ITuyaSmartActivatorListener listener;
    private String uuid;
    private long homeId;

    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public ITuyaSmartActivatorListener getListener() {
        return listener;
    }

    public void setListener(ITuyaSmartActivatorListener listener) {
        this.listener = listener;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }
}
