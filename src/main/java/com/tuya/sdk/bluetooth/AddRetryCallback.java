/*
 * Result callback for the delete step of the add-to-group retry. Errors go to the original
 * caller's callback, and success schedules a RetryRunnable on the manager's handler 20 ms later to
 * repeat the add.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.smart.sdk.api.IResultCallback;

public class AddRetryCallback implements IResultCallback {
    public final DeleteMatchListener listener;

    public AddRetryCallback(DeleteMatchListener deleteMatchListener) {
        this.listener = deleteMatchListener;
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        IResultCallback iResultCallback = this.listener.callback;
        if (iResultCallback != null) {
            iResultCallback.onError(errorCode, errorMsg);
        }
    }

    @Override
    public void onSuccess() {
        this.listener.manager.mHandler.postDelayed(new RetryRunnable(this), 20L);
    }
}
