/*
 * Receives the outcome of local response parsing: a decoded HDpResponse, a raw JSON body with its
 * command id, or an error code and message.
 */
package com.tuya.sdk.hardware;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.hardwareprotocol.bean.HDpResponse;

public interface DpResponseCallback {

    void onResponse(HDpResponse result);

    void onRawResponse(String devId, int cmdId, JSONObject body);

    void onError(String errorCode, String errorMsg);
}
