package com.tuya.smart.interior.hardware;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Part of the Tuya SDK's LAN layer that the first commit lacks: receives the data points devices report on the LAN; written from its callers. */
public interface ILocalDpMessageRespListener {
    String getLocalKey(String devId);

    String getLpv(String devId);

    boolean isDataUpdated(String devId, int index);

    boolean isDataUpdated(String devId, int index, int type);

    void onLocalDataReceived(String devId, int type, JSONObject jsonObject);

    void onLocalDpReceivedError(String devId, String code, String error);

    void onLocalDpReceivedSuccess(String devId, Map<String, Object> dps, long t);

    void onLocalDpSubDeviceReceivedSuccess(String devId, String cid, int ctype, Map<String, Object> dps, long t);

    void onLocalDpZigbeeGroupReceivedSuccess(String devId, String mbId, Map<String, Object> dps);
}
