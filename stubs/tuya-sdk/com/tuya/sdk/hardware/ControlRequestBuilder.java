package com.tuya.sdk.hardware;

/**
 * The Tuya SDK's builder of a local control command (missing from the SDK): the frame type, the device, its data
 * and key, the protocol version (lpv, the frame's header), time (t), command (o) and sequence (s).
 */
public class ControlRequestBuilder {
    private Object data;
    private String devId;
    private int frameType;
    private int protocol;
    private String localKey;
    private String lpv;
    private long t;
    private int o;
    private int s;

    public ControlRequestBuilder setData(Object data) {
        this.data = data;
        return this;
    }

    public ControlRequestBuilder setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    public ControlRequestBuilder setFrameType(int frameType) {
        this.frameType = frameType;
        return this;
    }

    public ControlRequestBuilder setProtocol(int protocol) {
        this.protocol = protocol;
        return this;
    }

    public ControlRequestBuilder setLocalKey(String localKey) {
        this.localKey = localKey;
        return this;
    }

    public ControlRequestBuilder setLpv(String lpv) {
        this.lpv = lpv;
        return this;
    }

    public ControlRequestBuilder setT(long t) {
        this.t = t;
        return this;
    }

    public ControlRequestBuilder setO(int o) {
        this.o = o;
        return this;
    }

    public ControlRequestBuilder setS(int s) {
        this.s = s;
        return this;
    }

    public Object getData() {
        return data;
    }

    public String getDevId() {
        return devId;
    }

    public int getType() {
        return frameType;
    }

    public int getProtocol() {
        return protocol;
    }

    public String getLocalKey() {
        return localKey;
    }

    public String getHeader() {
        return lpv;
    }

    public long getTimestamp() {
        return t;
    }

    public int getCommandId() {
        return o;
    }

    public int getSequence() {
        return s;
    }

    public BaseLocalControl build() {
        return new LocalControl(this);
    }
}
