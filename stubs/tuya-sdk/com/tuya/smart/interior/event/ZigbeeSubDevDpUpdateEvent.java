package com.tuya.smart.interior.event;

/** Part of the Tuya SDK's event API that the first commit lacks: a receiver of ZigbeeSubDevDpUpdateEventModel on the event bus; written from its implementer. */
public interface ZigbeeSubDevDpUpdateEvent {
    void onEventMainThread(ZigbeeSubDevDpUpdateEventModel model);
}
