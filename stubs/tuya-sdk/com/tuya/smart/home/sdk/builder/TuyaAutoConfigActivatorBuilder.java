package com.tuya.smart.home.sdk.builder;

import android.content.Context;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import java.util.List;

/** Part of the Tuya SDK's pairing API that the first commit lacks: the settings of a pairing; written from its callers. */
public class TuyaAutoConfigActivatorBuilder {
    private Context context;
    private List<String> devIds;
    private ITuyaSmartActivatorListener listener;
    private long timeOut;
    private String token;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public List<String> getDevIds() {
        return devIds;
    }

    public void setDevIds(List<String> devIds) {
        this.devIds = devIds;
    }

    public ITuyaSmartActivatorListener getListener() {
        return listener;
    }

    public void setListener(ITuyaSmartActivatorListener listener) {
        this.listener = listener;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
