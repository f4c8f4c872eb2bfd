/*
 * Carries only the status code and message, so a save can be judged by these alone.
 */
package com.zq.forcefreeapp.page.cloud.bean;

/**
 * Answer of cloud/scale/save: code and msg only.
 */
public class SaveCloudRecordResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
