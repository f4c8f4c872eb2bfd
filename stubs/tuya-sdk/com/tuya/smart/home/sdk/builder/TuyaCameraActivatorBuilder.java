package com.tuya.smart.home.sdk.builder;

import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener;

/** Part of the Tuya SDK's pairing API that the first commit lacks: the settings of a pairing; written from its callers. */
public class TuyaCameraActivatorBuilder {
    private String token;
    private long timeOut;
    private ITuyaSmartCameraActivatorListener listener;
    private String ssid;
    private String password;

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

    public ITuyaSmartCameraActivatorListener getListener() {
        return listener;
    }

    public void setListener(ITuyaSmartCameraActivatorListener listener) {
        this.listener = listener;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
