package com.tuya.sdk.bluetooth;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: a receiver of StatusChangedEvent and SubDevListEvent on the event bus; written from its implementer. */
public interface StatusChangedSubscriber {
    void onEventMainThread(StatusChangedEvent event);

    void onEventMainThread(SubDevListEvent event);
}
