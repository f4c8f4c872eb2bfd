package com.tuya.sdk.bluetooth;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: a receiver of MeshStatusEvent on the event bus; written from its implementer. */
public interface MeshStatusEventSubscriber {
    void onEvent(MeshStatusEvent event);
}
