package com.tuya.smart.home.sdk.api.config;

/** Part of the Tuya SDK's pairing API that the first commit lacks: told the failure of an AP pairing; written from its callers. */
public interface IApConnectListener {
    void onActiveError(String errorCode, String errorMsg);
}
