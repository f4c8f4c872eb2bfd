package com.tuya.smart.android.base.event;

/** Part of the Tuya SDK's event API that the first commit lacks: a receiver of network changes on the event bus; written from its callers. */
public interface NetWorkStatusEvent {
    void onEvent(NetWorkStatusEventModel event);
}
