package com.tuya.sdk.hardware;

/** Part of the Tuya SDK's LAN layer that the first commit lacks; written from its callers. A 3.4 frame comes decrypted by its session. */
public class HgwV34ResponseHandler extends JsonResponseHandler {

    public HgwV34ResponseHandler(DpResponseBuilder deviceBean) {
        super(deviceBean);
    }
}
