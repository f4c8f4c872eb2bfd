package com.tuya.smart.interior.event;

/** Part of the Tuya SDK's event API that the first commit lacks: a receiver of DevUpdateEventModel on the event bus; written from its implementer. */
public interface DevUpdateEvent {
    void onEventMainThread(DevUpdateEventModel model);
}
