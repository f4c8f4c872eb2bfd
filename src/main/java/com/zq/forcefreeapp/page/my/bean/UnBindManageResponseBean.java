/*
 * Read-only status of unbinding; ManageDetailActivity reads neither field before it removes the
 * Tuya binding.
 */
package com.zq.forcefreeapp.page.my.bean;

/**
 * Answer of user/product/unbind: code and msg only.
 */
public class UnBindManageResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
