package com.tuya.sdk.bluetooth;

/** Part of the Tuya SDK's beacon layer that the first commit lacks: the params of a beacon's reply (byte 0 the status); written from its callers. */
public class BeaconReply {
    private final byte[] body;

    public BeaconReply(byte[] body) {
        this.body = body;
    }

    public int getStatus() {
        return body == null || body.length == 0 ? -1 : body[0] & 0xff;
    }

    public byte[] getBody() {
        return body;
    }

    public byte[] getData() {
        return body;
    }
}
