package com.tuya.smart.android.network.bean;

/** Stand-in for the Tuya SDK's plain success answer. */
public class ResultBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
