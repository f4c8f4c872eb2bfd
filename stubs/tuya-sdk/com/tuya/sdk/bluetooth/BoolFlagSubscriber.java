package com.tuya.sdk.bluetooth;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: a receiver of BoolFlag on the event bus; written from its implementer. */
public interface BoolFlagSubscriber {
    void onEventMainThread(BoolFlag flag);
}
