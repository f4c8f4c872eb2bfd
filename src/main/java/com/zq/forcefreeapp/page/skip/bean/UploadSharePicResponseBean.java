package com.zq.forcefreeapp.page.skip.bean;

/**
 * Answer of share/save: code and msg only.
 */
public class UploadSharePicResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
