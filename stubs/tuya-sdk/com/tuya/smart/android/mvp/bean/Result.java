package com.tuya.smart.android.mvp.bean;

/** Stand-in for the Tuya SDK's check result: success unless an error code is set. */
public class Result {
    public String errorCode;
    public String error;

    public Result() {
    }

    public Result(String errorCode, String error) {
        this.errorCode = errorCode;
        this.error = error;
    }

    public boolean isSuccess() {
        return errorCode == null;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getError() {
        return error;
    }

    public Object obj;

    public Object getObj() {
        return obj;
    }
}
