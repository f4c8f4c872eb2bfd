/*
 * Read-only status of sending feedback; FeedBackActivity reads neither field.
 */
package com.zq.forcefreeapp.page.my.bean;

/**
 * Answer of feedback/save: code and msg only.
 */
public class FeedBackResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
