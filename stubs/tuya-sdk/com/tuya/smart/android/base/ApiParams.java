package com.tuya.smart.android.base;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Tuya SDK's cloud call: the API name, its version, the post data and the session it needs. */
public class ApiParams {
    private final String apiName;
    private final String apiVersion;
    private final Map<String, Object> postData = new HashMap<>();
    private boolean sessionRequire = true;
    private long gid;
    private String ctId;
    private String bizDM;

    public ApiParams(String apiName, String apiVersion) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
    }

    public <T> void putPostData(String key, T value) {
        postData.put(key, value);
    }

    public void setSessionRequire(boolean sessionRequire) {
        this.sessionRequire = sessionRequire;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public void setCtId(String ctId) {
        this.ctId = ctId;
    }

    public void setBizDM(String bizDM) {
        this.bizDM = bizDM;
    }

    public String getCtId() {
        return ctId;
    }

    public String getBizDM() {
        return bizDM;
    }

    public String getApiName() {
        return apiName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public boolean isSessionRequire() {
        return sessionRequire;
    }

    public long getGid() {
        return gid;
    }

    public String getPostDataString() {
        return JSON.toJSONString(postData);
    }
}
