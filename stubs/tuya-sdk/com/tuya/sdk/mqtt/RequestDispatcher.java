package com.tuya.sdk.mqtt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The Tuya SDK's MQTT message dispatcher (missing from the SDK): decodes a received frame (or takes the text
 * given), transforms and validates it, then hands its protocol and data to the callback.
 */
public class RequestDispatcher implements Dispatcher {
    private final RequestBuilder builder;

    public RequestDispatcher(RequestBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void dispatch(ResponseCallback callback) {
        String text = builder.getData();
        if (builder.getPayload() != null) {
            byte[] decoded = MqttPacketDecoder.decodePacket(builder.key, builder.getPayload());
            if (decoded == null) {
                callback.onError(ErrorCodes.ERROR_CODE_F1, "invalid packet");
                return;
            }
            text = new String(decoded);
        }
        if (builder.getTransformer() != null) {
            text = builder.getTransformer().transform(text);
        }
        JSONObject json;
        try {
            json = JSON.parseObject(text);
        } catch (RuntimeException e) {
            json = null;
        }
        if (json == null) {
            callback.onError(ErrorCodes.ERROR_CODE_F1, "not a message: " + text);
            return;
        }
        if (builder.getValidator() != null && !builder.getValidator().validate(text, json.getIntValue("t"), json.getIntValue("s"))) {
            callback.onError(ErrorCodes.ERROR_CODE_F101, "message refused");
            return;
        }
        callback.onResult(json.getIntValue("protocol"), json.getJSONObject("data"));
    }
}
