package com.tuya.sdk.hardware;

import com.tuya.sdk.device.DeviceEventSender;

// Part of the Tuya SDK's hardware layer that the first commit lacks; written from its caller.
// A sub-device added to its gateway, told as DeviceEventSender tells it.
public class SubDevAddedNotifier {
    public static void notifySubDevAdded(String gwId, String subDevId) {
        DeviceEventSender.notifySubDevAdded(subDevId, gwId);
    }
}
