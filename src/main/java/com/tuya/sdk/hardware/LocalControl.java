/*
 * Builds the byte frame for a local control command and returns it synchronously through the
 * callback. First data is wrapped with protocol and timestamp as JSON. The frame then prefixes the
 * header text, four placeholder bytes, and the sequence and command id as two-byte values.
 */
package com.tuya.sdk.hardware;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tuya.sdk.hardwareprotocol.bean.HRequest;
import com.tuya.smart.android.common.utils.ByteUtils;

public class LocalControl extends BaseLocalControl {

    public LocalControl(ControlRequestBuilder controlBean) {
        super(controlBean);
    }

    public static HRequest createRequest(String devId, int type) {
        HRequest request = new HRequest();
        request.setDevId(devId);
        request.setType(type);
        return request;
    }

    @Override
    public void send(RequestCallback<HRequest> callback) {
        HRequest request = createRequest(devId, type);
        // The JSON stored here is read back by request.getData() below, so this step must come
        // first.
        request.setData(JSONObject
                .toJSONString(buildPayload(data, protocol, timestamp),
                        new SerializerFeature[]{
                                SerializerFeature.WriteMapNullValue
                        }).getBytes());

        // 头部 + 占位字节 + 序列号 + 命令号 + 数据
        byte[] empty = createHeaderPlaceholder();
        // For header "AB", sequence 1 and command 7, the frame is the bytes of AB, four zero
        // bytes, the two-byte forms of 1 and 7, then the JSON bytes.
        request.setData(ByteUtils.contact(header.getBytes(), empty,
                ByteUtils.intToBytes2(sequence), ByteUtils.intToBytes2(commandId),
                request.getData()));

        if (callback != null) {
            callback.onSuccess(request);
        }
    }


    /** 组装设备参数 */
    private Object buildPayload(Object data, int protocol, long timestamp) {
        JSONObject root = new JSONObject();
        root.put("protocol", protocol);
        root.put("data", data);
        root.put("t", timestamp);
        return root;
    }

    /** 构建协议头的占位数据 */
    public static byte[] createHeaderPlaceholder() {
        // Returns a new zeroed array on every call, so no two frames share one.
        return new byte[4];
    }
}
