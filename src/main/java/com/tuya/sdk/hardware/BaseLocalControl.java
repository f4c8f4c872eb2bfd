/*
 * Captures a device control request's fields from a ControlRequestBuilder and turns them into an
 * HRequest. Subclasses implement send, which builds the wire bytes and hands the finished request
 * to a RequestCallback. buildRequest serializes only data. send in a subclass may also use header,
 * sequence, commandId, timestamp and protocol.
 */
package com.tuya.sdk.hardware;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tuya.sdk.hardwareprotocol.bean.HRequest;

public abstract class BaseLocalControl {

    public static final String TAG = "LocalControl";

    public int type;
    public final Object data;
    public final String localKey;
    public String devId;
    public final String header;
    public int sequence;
    public int commandId;
    public long timestamp;
    public int protocol;

    /**
     * Every field is copied once at construction, so later changes to the builder's own values are
     * not seen here.
     */
    public BaseLocalControl(ControlRequestBuilder controlBean) {
        type = controlBean.getType();
        devId = controlBean.getDevId();
        data = controlBean.getData();
        localKey = controlBean.getLocalKey();
        header = controlBean.getHeader();
        sequence = controlBean.getSequence();
        commandId = controlBean.getCommandId();
        timestamp = controlBean.getTimestamp();
        protocol = controlBean.getProtocol();
    }

    /**
     * 组装 send 请求之前的 request
     */
    public HRequest buildRequest() {
        // WriteMapNullValue keeps keys whose value is null, so a map holding a:null becomes
        // {"a":null} rather than {}.
        String json = JSONObject.toJSONString(this.data, new SerializerFeature[]{SerializerFeature.WriteMapNullValue});

        HRequest request = new HRequest();
        request.setDevId(devId);
        request.setType(type);
        request.setData(json.getBytes());
        return request;
    }

    /**
     * 组装设备控制请求并通过回调返回
     */
    abstract public void send(RequestCallback<HRequest> callback);
}
