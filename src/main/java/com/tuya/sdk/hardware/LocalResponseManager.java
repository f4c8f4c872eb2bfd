/*
 * Picks a response handler by the device's protocol version and hands it the callback. For
 * JsonResponseHandler, setting the listener is what triggers parsing and dispatch.
 */
package com.tuya.sdk.hardware;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.TuyaUtil;

public class LocalResponseManager implements ResponseParser {

    public static final String TAG = "LocalRespManager";

    public final DpResponseBuilder deviceBean;

    public LocalResponseManager(DpResponseBuilder deviceBean) {
        this.deviceBean = deviceBean;
    }

    @Override
    public void parseResponse(DpResponseCallback callback) {
        try {
            LocalResponseHandler localResponseHandler;
            // Checks run from 3.4 down to 3.1, so a version accepted at 3.4 never reaches the
            // lower branches. The exact version 1.1 is unpacked like 3.1, and anything else is
            // parsed as plain JSON.
            if (TuyaUtil.checkHgwVersion(deviceBean.getVersion(), 3.4f)) {
                localResponseHandler = new HgwV34ResponseHandler(deviceBean);
            } else if (TuyaUtil.checkHgwVersion(deviceBean.getVersion(), 3.2f)) {
                localResponseHandler = new HgwV32ResponseHandler(deviceBean);
            } else if (TuyaUtil.checkHgwVersion(deviceBean.getVersion(), 3.1f)) {
                //3.1协议
                localResponseHandler = new HgwV31ResponseHandler(deviceBean);
            } else if (TuyaUtil.isHgwVersionEquals(deviceBean.getVersion(), "1.1")) {
                //1.1 走 3.1协议解包
                localResponseHandler = new HgwV31ResponseHandler(deviceBean);
            } else {
                //其余版本直接按 JSON 解析
                localResponseHandler = new JsonResponseHandler(deviceBean);
            }
            localResponseHandler.setListener(callback);
        } catch (Exception e) {
            L.e(TAG, "parseResp: ", e);
        }
    }
}
