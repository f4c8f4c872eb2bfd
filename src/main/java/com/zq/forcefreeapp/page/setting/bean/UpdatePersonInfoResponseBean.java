package com.zq.forcefreeapp.page.setting.bean;

/**
 * Answer of user/update/info: code and msg only.
 */
public class UpdatePersonInfoResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
