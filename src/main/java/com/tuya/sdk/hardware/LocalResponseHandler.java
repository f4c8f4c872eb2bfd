/*
 * Base response handler. It holds the DpResponseBuilder and a DpResponseCallback, and
 * dispatchResponse routes a parsed result to that callback.
 */
package com.tuya.sdk.hardware;

import com.tuya.sdk.hardwareprotocol.bean.HDpResponse;

public class LocalResponseHandler {

    public static final String TAG = "LocalResp";

    public final DpResponseBuilder deviceBean;

    public DpResponseCallback listener;

    public LocalResponseHandler(DpResponseBuilder deviceBean) {
        this.deviceBean = deviceBean;
    }

    public void dispatchResponse(HDpResponse result) {
        // Without a listener the result is dropped silently.
        if (null == listener) {
            return;
        }

        // A null result becomes onError, with the same text as both code and message.
        if (null == result) {
            listener.onError("result data is null", "result data is null");
            return;
        }

        listener.onResponse(result);
    }

    public void setListener(DpResponseCallback listener) {
        this.listener = listener;
    }
}
