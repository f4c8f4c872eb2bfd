package com.tuya.smart.home.sdk.bean;

/** The Tuya SDK's device warning bean (missing from the SDK): the device and the warning's text. */
public class WarnMessageBean {
    private String devId;
    private String content;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
