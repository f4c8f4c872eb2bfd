/*
 * Read-only result of the password reset, carrying only the status code and message and no data.
 */
package com.zq.forcefreeapp.page.login.bean;

/**
 * Answer of user/update/pass: code and msg only.
 */
public class FindPasswordResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
