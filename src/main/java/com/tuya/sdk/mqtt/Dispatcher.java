/*
 * Runs a built request and reports its outcome through a ResponseCallback.
 */
package com.tuya.sdk.mqtt;

public interface Dispatcher {
    void dispatch(ResponseCallback callback);
}
