/*
 * Completes a local control send. On success it records how many bytes were sent and the time
 * since the request began, then tells the caller. On error it only forwards the code and message.
 */
package com.tuya.sdk.hardware;

import android.os.SystemClock;

import com.tuya.smart.sdk.api.IResultCallback;

public class LocalControlCallback implements IResultCallback {
    public final ControlResponseCallback outer;
    public final byte[] data;

    public LocalControlCallback(ControlResponseCallback outer, byte[] newByte) {
        this.outer = outer;
        this.data = newByte;
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        if (null != outer.callback) {
            outer.callback.onError(errorCode, errorMsg);
        }
    }

    @Override
    public void onSuccess() {
        // Uses elapsedRealtime on both ends, so wall-clock changes do not skew the measured time.
        HardwareManager.recordConsumeTime(outer.manager, outer.devId,
                outer.type, data.length,
                SystemClock.elapsedRealtime() - outer.startTime);
        if (null != outer.callback) {
            outer.callback.onSuccess();
        }
    }
}
