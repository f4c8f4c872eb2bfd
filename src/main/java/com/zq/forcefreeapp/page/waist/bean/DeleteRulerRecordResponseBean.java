/*
 * Has no setters: code and msg keep 0 and null unless set by reflective decoding.
 */
package com.zq.forcefreeapp.page.waist.bean;

/**
 * Answer of rules/delete: code and msg only.
 */
public class DeleteRulerRecordResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
