package com.tuya.smart.home.sdk.builder;

import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;

/** Part of the Tuya SDK's pairing API that the first commit lacks: the settings of a pairing; written from its callers. */
public class TuyaGwActivatorBuilder {
    private String token;
    private long timeOut;
    private ITuyaSmartActivatorListener listener;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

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
}
