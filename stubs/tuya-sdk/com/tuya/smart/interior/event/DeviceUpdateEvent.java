package com.tuya.smart.interior.event;

/** Part of the Tuya SDK's event API that the first commit lacks: a receiver of DeviceUpdateEventModel on the event bus; written from its implementer. */
public interface DeviceUpdateEvent {
    void onEventMainThread(DeviceUpdateEventModel model);
}
