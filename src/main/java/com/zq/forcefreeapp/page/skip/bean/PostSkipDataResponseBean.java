package com.zq.forcefreeapp.page.skip.bean;

/**
 * Answer of product/record/save: code, msg and the saved record's id.
 */
public class PostSkipDataResponseBean {
    private int code;
    private String msg;
    private long data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public long getData() {
        return data;
    }
}
