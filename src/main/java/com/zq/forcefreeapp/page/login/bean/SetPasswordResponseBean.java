/*
 * Read-only status of setting a password: only code and msg, no data.
 */
package com.zq.forcefreeapp.page.login.bean;

/**
 * Answer of user/setUp/pass: code and msg only.
 */
public class SetPasswordResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
