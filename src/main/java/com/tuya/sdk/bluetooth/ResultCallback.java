/*
 * Delivers one typed result, or an error code with a message.
 */
package com.tuya.sdk.bluetooth;

public interface ResultCallback<T> {
    void onSuccess(T response);
    void onError(int code, String message);
}
