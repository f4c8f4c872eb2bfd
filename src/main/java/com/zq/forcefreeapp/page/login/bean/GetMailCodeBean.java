/*
 * Read-only status of the mail-code request, with nothing beyond code and msg.
 */
package com.zq.forcefreeapp.page.login.bean;

/**
 * Answer of user/sendEmail: code and msg only.
 */
public class GetMailCodeBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
