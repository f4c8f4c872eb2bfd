/*
 * Read-only bind answer; data is a plain int, so a reply without it reads as 0 rather than null.
 */
package com.zq.forcefreeapp.page.manage.bean;

/**
 * Answer of user/product/bind: data is the new userProductId.
 */
public class BindManageResponseBean {
    private int code;
    private String msg;
    private int data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getData() {
        return data;
    }
}
