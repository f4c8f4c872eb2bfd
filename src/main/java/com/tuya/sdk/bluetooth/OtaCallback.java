/*
 * Receives OTA start, progress, completion and failure reports with numeric codes.
 */
package com.tuya.sdk.bluetooth;

public interface OtaCallback {
    void onFailure(int code,String msg);

    void onProgress(int progress);

    void onComplete(int code);

    void onStart(int code);
}
