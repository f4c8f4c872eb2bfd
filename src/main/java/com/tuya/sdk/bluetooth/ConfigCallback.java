/*
 * Result callback that carries no data on success, only a code and message on error.
 */
package com.tuya.sdk.bluetooth;

public interface ConfigCallback {
    void onSuccess();

    void onError(int errorCode, String errorMsg);
}
