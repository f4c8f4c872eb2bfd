package com.tuya.smart.android.network.http;

/** Stand-in for the Tuya SDK's cloud answer: success, the result as JSON text, the error code and message, the server time. */
public class BusinessResponse {
    private boolean success;
    private String result;
    private String errorCode;
    private String errorMsg;
    private long t;

    public BusinessResponse(boolean success, String result, String errorCode, String errorMsg, long t) {
        this.success = success;
        this.result = result;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.t = t;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getT() {
        return t;
    }

    public Boolean getSuccess() {
        return success;
    }
}
