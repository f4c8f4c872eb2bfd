package com.tuya.sdk.hardware;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.hardwareprotocol.bean.HDpResponse;

/**
 * 直接按 JSON 解析响应
 */
public class JsonResponseHandler extends LocalResponseHandler {

    public JsonResponseHandler(DpResponseBuilder deviceBean) {
        super(deviceBean);
    }

    @Override
    public void setListener(DpResponseCallback listener) {
        super.setListener(listener);
        // A null parse result is still dispatched, so the listener gets onError. A malformed
        // string throws from parseObject and propagates to the caller instead.
        HDpResponse dpResp = JSONObject.parseObject(deviceBean.getResponseJson(), HDpResponse.class);
        if (null != dpResp) {
            this.dispatchResponse(dpResp);
        } else {
            dispatchResponse(null);
        }
    }
}
