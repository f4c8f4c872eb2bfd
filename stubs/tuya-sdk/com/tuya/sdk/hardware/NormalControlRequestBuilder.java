package com.tuya.sdk.hardware;

import com.tuya.sdk.hardwareprotocol.bean.HRequest;

/** Part of the Tuya SDK's LAN layer that the first commit lacks: a plain LAN frame of ready bytes; written from its callers. */
public class NormalControlRequestBuilder {
    private byte[] data;
    private String devId;
    private int frameType;

    public NormalControlRequestBuilder setData(byte[] data) {
        this.data = data;
        return this;
    }

    public NormalControlRequestBuilder setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    public NormalControlRequestBuilder setFrameType(int frameType) {
        this.frameType = frameType;
        return this;
    }

    public NormalControlRequestBuilder build() {
        return this;
    }

    public void request(RequestCallback<HRequest> callback) {
        HRequest request = LocalControl.createRequest(devId, frameType);
        request.setData(data);
        callback.onSuccess(request);
    }
}
