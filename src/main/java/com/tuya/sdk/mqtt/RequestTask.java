/*
 * Base for a unit of work that keeps the RequestBuilder it was created from and reports through a
 * ResponseCallback.
 */
package com.tuya.sdk.mqtt;

public abstract class RequestTask {
    public final RequestBuilder builder;

    public RequestTask(RequestBuilder builder) {
        this.builder = builder;
    }

    public abstract void execute(ResponseCallback callback);

}
