package com.tuya.sdk.hardware;

/**
 * Part of the Tuya SDK's LAN layer that the first commit lacks; written from its callers. A 3.1 frame's data is the
 * version, a 16-char signature and the AES payload in Base64.
 */
public class HgwV31ResponseHandler extends LocalResponseHandler {
    private static final int HEADER_LENGTH = 3 + 16;

    public HgwV31ResponseHandler(DpResponseBuilder deviceBean) {
        super(deviceBean);
    }

    @Override
    public void setListener(DpResponseCallback listener) {
        super.setListener(listener);
        String data = deviceBean.getResponseJson();
        if (data != null && data.length() > HEADER_LENGTH) {
            data = data.substring(HEADER_LENGTH);
        }
        dispatchResponse(HardwareCryptoUtil.decryptResponse(data, deviceBean.getLocalKey()));
    }
}
