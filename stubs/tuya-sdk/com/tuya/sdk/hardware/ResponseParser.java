package com.tuya.sdk.hardware;

/** Part of the Tuya SDK's LAN layer that the first commit lacks: parses a gateway's status frame; written from its callers. */
public interface ResponseParser {
    void parseResponse(DpResponseCallback callback);
}
