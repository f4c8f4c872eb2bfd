/*
 * Read-only status of a portrait upload; no image address comes back with it.
 */
package com.zq.forcefreeapp.page.setting.bean;

/**
 * Answer of user/upload/portrait: code and msg only.
 */
public class ChangeHeadResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
