package com.tuya.sdk.device;

/**
 * Asynchronous result contract: a caller gets either onSuccess with the value or onError with a
 * code and message.
 */
public interface ValueCallback<T> {

    /**
     * Called when a value has been successfully computed.
     *
     * @param result computed value.
     */
    void onSuccess(T result);

    /**
     * Called when the value could not be computed due to a problem.
     *
     * @param errorCode  short string describing the error.
     * @param errorMsg detailed error message.
     */
    void onError(String errorCode, String errorMsg);
}
