package com.tuya.sdk.hardware;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.hardwareprotocol.bean.HDpResponse;
import com.tuya.smart.android.device.TuyaNetworkApi;

/** Part of the Tuya SDK's LAN layer that the first commit lacks; written from its callers. From 3.2 on the payload is AES with the local key. */
public class HgwV32ResponseHandler extends LocalResponseHandler {

    public HgwV32ResponseHandler(DpResponseBuilder deviceBean) {
        super(deviceBean);
    }

    @Override
    public void setListener(DpResponseCallback listener) {
        super.setListener(listener);
        byte[] json = TuyaNetworkApi.parseAesData(deviceBean.getResponseJson(), deviceBean.getLocalKey());
        dispatchResponse(json == null ? null : JSONObject.parseObject(json, HDpResponse.class));
    }
}
