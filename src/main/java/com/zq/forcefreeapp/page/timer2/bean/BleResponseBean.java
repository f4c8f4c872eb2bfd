package com.zq.forcefreeapp.page.timer2.bean;

/**
 * Answer of user/bluetooth/setting: code and msg only.
 */
public class BleResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
