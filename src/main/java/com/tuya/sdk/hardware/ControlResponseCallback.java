/*
 * Receives the finished HRequest from a local control's send and passes its bytes to
 * HardwareManager.control, with a LocalControlCallback that reports the outcome. It also records
 * the write. Errors raised while building the request go straight to the caller's IResultCallback.
 */
package com.tuya.sdk.hardware;

import com.tuya.sdk.hardwareprotocol.bean.HRequest;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.interior.hardware.TuyaLocalControlBean;
import com.tuya.smart.sdk.api.IResultCallback;

public class ControlResponseCallback implements RequestCallback<HRequest> {

    public final HardwareManager manager;
    public final IResultCallback callback;
    public final String devId;
    public final int type;
    /**
     * LocalControlCallback subtracts this from SystemClock.elapsedRealtime to time the send, so it
     * must come from that same clock.
     */
    public final long startTime;
    public final TuyaLocalControlBean bean;

    public ControlResponseCallback(HardwareManager manager, IResultCallback callback, String devId,
            int type, long startTime, TuyaLocalControlBean bean) {
        this.manager = manager;
        this.callback = callback;
        this.devId = devId;
        this.type = type;
        this.startTime = startTime;
        this.bean = bean;
    }

    @Override
    public void onSuccess(HRequest hRequest) {
        byte[] newByte = hRequest.getData();
        // The payload is decoded into a String only when logging is on, which avoids the copy
        // otherwise.
        if (L.getLogStatus()) {
            L.d("TuyaHardwareManager", new String(newByte));
        }
        L.i("TuyaHardwareManager", "local control send");
        manager.control(devId, type, newByte,
                new LocalControlCallback(this, newByte));
        // Runs as soon as control returns, without waiting for LocalControlCallback. bean must not
        // be null here.
        HardwareManager.recordWrite(manager, devId, type, bean.getLpv());
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        if (null != callback) {
            callback.onError(errorCode, errorMsg);
        }
    }
}
