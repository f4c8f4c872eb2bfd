/*
 * Receives either a protocol number with a parsed JSON payload, or an error code and a message.
 */
package com.tuya.sdk.mqtt;

import com.alibaba.fastjson.JSONObject;

public interface ResponseCallback {
    void onResult(int protocol, JSONObject payload);

    void onError(String code, String msg);
}
