package com.tuya.smart.interior.event;

/** Part of the Tuya SDK's event API that the first commit lacks: a receiver of DpUpdateEventModel on the event bus; written from its implementer. */
public interface DpUpdateEvent {
    void onEventMainThread(DpUpdateEventModel model);
}
