/*
 * Immutable event carrying a JSON payload. sendDeviceJson fills type with a dp id and command with
 * a gateway id.
 */
package com.tuya.sdk.device;

import com.alibaba.fastjson.JSONObject;

public class DeviceJsonEvent {
    public final int type;
    public final String command;
    /**
     * The reference is final, but the JSONObject itself stays mutable and is shared with whoever
     * built it.
     */
    public final JSONObject data;
    
    public DeviceJsonEvent(int type, String command, JSONObject data) {
        this.type = type;
        this.command = command;
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    public String getCommand() {
        return command;
    }

    public int getType() {
        return type;
    }
}
