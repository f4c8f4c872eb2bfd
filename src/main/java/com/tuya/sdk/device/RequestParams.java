/*
 * Holds the identifiers of one request target, which toParamMap turns into string parameters;
 * subclasses add the IResultCallback behaviour.
 */
package com.tuya.sdk.device;

import com.tuya.sdk.device.stat.StatUtils;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class RequestParams implements IResultCallback {
    public String targetType;
    public String requestId;
    public String requestType;
    public String deviceId;
    public String groupId;

    /**
     * Each instance gets a fresh request id, and the id fields default to empty strings, while
     * targetType stays null until a setter picks device or group.
     */
    public RequestParams() {
        requestId = StatUtils.generateRequestId();
        requestType = "";
        deviceId = "";
        groupId = "";
    }

    public RequestParams setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        this.targetType = "device";
        return this;
    }

    /**
     * Setters return this for chaining; the later call decides the type, but both ids stay set.
     */
    public RequestParams setGroupId(String groupId) {
        this.groupId = groupId;
        this.targetType = "group";
        return this;
    }

    public Map<String, String> toParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("request_id", requestId);
        map.put("request_type", requestType);
        map.put("device_id", deviceId);
        map.put("group_id", groupId);
        map.put("type", targetType);
        return map;
    }
}
