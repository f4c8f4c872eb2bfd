package com.zq.forcefreeapp.page.skip.bean;

/**
 * Answer of product/record/save: code and msg only.
 */
public class PostSkipDataResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
