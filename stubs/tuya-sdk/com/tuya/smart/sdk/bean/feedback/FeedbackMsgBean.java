package com.tuya.smart.sdk.bean.feedback;

/** Stand-in for the Tuya SDK's feedback message: one line of a feedback thread (hdId, hdType) as the cloud and the cache hold it. */
public class FeedbackMsgBean {
    private int id;
    private String content;
    private int ctime;
    private int type;
    private String hdId;
    private int hdType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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
}
