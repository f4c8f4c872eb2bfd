/*
 * Read-only status of saving a scale reading; no saved record comes back with it.
 */
package com.zq.forcefreeapp.page.scale.bean;

/**
 * Answer of kitchen/scale/save: code and msg only.
 */
public class SaveRecordResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
