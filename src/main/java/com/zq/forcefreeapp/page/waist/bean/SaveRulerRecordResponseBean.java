/*
 * Same shape as the delete answer; saveRulerRecordSuccess only shows a toast and reads neither
 * field.
 */
package com.zq.forcefreeapp.page.waist.bean;

/**
 * Answer of rules/save: code and msg only.
 */
public class SaveRulerRecordResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
