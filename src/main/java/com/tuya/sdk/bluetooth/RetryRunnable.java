/*
 * Runs the delayed retry step after the matching group ids were deleted: it repeats sendAddRequest
 * for the same devId and localId with the caller's original callback.
 */
package com.tuya.sdk.bluetooth;

public class RetryRunnable implements Runnable {
    public final AddRetryCallback retryCallback;

    public RetryRunnable(AddRetryCallback addRetryCallback) {
        this.retryCallback = addRetryCallback;
    }

    @Override
    public void run() {
        DeleteMatchListener deleteMatchListener = this.retryCallback.listener;
        deleteMatchListener.manager.sendAddRequest(deleteMatchListener.devId,deleteMatchListener.localId,deleteMatchListener.callback);
    }
}
