package com.tuya.smart.android.base.event;

import com.tuya.smart.android.base.TuyaSmartSdk;

/** Stand-in for the Tuya SDK's event senders' base: posts to the SDK's event bus. */
public class BaseEventSender {
    public static <T> void send(T event) {
        TuyaSmartSdk.getEventBus().post(event);
    }
}
