package com.tuya.smart.interior.hardware;

/** Part of the Tuya SDK's LAN layer that the first commit lacks: told a gateway's answer that carries no data points; written from its callers. */
public interface IDevResponseWithoutDpDataListener {
    void onResponse(String devId, int type, boolean success, byte[] data);

    void onResponse(String devId, int type, boolean success, String data);
}
