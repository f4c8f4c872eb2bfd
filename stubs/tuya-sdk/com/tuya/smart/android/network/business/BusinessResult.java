package com.tuya.smart.android.network.business;

import com.tuya.smart.android.network.http.BusinessResponse;

/** Stand-in for the Tuya SDK's answer of a blocking cloud call: the response and the parsed bean. */
public class BusinessResult<T> {
    private final BusinessResponse bizResponse;
    private final T bizResult;

    public BusinessResult(BusinessResponse bizResponse, T bizResult) {
        this.bizResponse = bizResponse;
        this.bizResult = bizResult;
    }

    public BusinessResponse getBizResponse() {
        return bizResponse;
    }

    public T getBizResult() {
        return bizResult;
    }
}
