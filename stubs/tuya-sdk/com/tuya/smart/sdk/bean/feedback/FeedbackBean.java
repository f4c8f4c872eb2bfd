package com.tuya.smart.sdk.bean.feedback;

/** Stand-in for the Tuya SDK's feedback thread as the cloud lists it. */
public class FeedbackBean {
    private String hdId;
    private int hdType;
    private String content;
    private int ctime;

    public String getHdId() {
        return hdId;
    }

    public void setHdId(String hdId) {
        this.hdId = hdId;
    }

    public int getHdType() {
        return hdType;
    }

    public void setHdType(int hdType) {
        this.hdType = hdType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }
}
