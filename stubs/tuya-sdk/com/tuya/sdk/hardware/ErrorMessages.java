package com.tuya.sdk.hardware;

import android.util.SparseArray;

/** Part of the Tuya SDK's pairing layer that the first commit lacks: the message of each multi-mode pairing error; written from its callers. */
public class ErrorMessages {
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(207001, "plugin not found");
        MESSAGES.put(207002, "homeId is invalid");
        MESSAGES.put(207004, "timeout is invalid");
        MESSAGES.put(207005, "device type not supported");
        MESSAGES.put(207006, "activator is running");
        MESSAGES.put(207007, "activator timeout");
        MESSAGES.put(207008, "token expired");
        MESSAGES.put(207009, "response data is invalid");
        MESSAGES.put(207010, "device plugin not found");
        MESSAGES.put(207013, "wifi enable failed");
        MESSAGES.put(207014, "zigbee mac not found");
        MESSAGES.put(207015, "send activated info failed");
        MESSAGES.put(207016, "wifi enable failed: ssid not found");
        MESSAGES.put(207017, "wifi enable failed: password error");
        MESSAGES.put(207018, "wifi enable failed: ip not got");
        MESSAGES.put(207019, "wifi enable failed: cloud not connected");
        MESSAGES.put(207020, "wifi enable failed: dns failed");
        MESSAGES.put(207021, "wifi enable failed: mqtt not connected");
        MESSAGES.put(207022, "wifi enable failed: http failed");
        MESSAGES.put(207023, "wifi enable failed: env failed");
        MESSAGES.put(207024, "zigbee sub device not enabled");
        MESSAGES.put(207025, "zigbee whitelist failed");
        MESSAGES.put(207026, "zigbee whitelist full");
    }

    public static String getMessage(int code) {
        return MESSAGES.get(code, "error " + code);
    }

    public static String getEmptyParamMessage(String param) {
        return param + " is empty";
    }
}
