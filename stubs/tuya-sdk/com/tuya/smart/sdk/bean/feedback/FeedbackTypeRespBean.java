package com.tuya.smart.sdk.bean.feedback;

/** Stand-in for the Tuya SDK's feedback type (a question group) as the cloud lists it. */
public class FeedbackTypeRespBean {
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
