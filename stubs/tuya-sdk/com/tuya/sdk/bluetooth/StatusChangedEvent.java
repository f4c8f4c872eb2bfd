package com.tuya.sdk.bluetooth;

import java.util.List;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: an event of the event bus (TuyaSmartSdk.getEventBus), the nodes behind a device that went online or offline; written from its callers. */
public class StatusChangedEvent {
    private final String devId;
    private final List<String> onlineNodeIds;
    private final List<String> offlineNodeIds;

    public StatusChangedEvent(String devId, List<String> onlineNodeIds, List<String> offlineNodeIds) {
        this.devId = devId;
        this.onlineNodeIds = onlineNodeIds;
        this.offlineNodeIds = offlineNodeIds;
    }

    public String getDevId() {
        return devId;
    }

    public List<String> getOnlineNodeIds() {
        return onlineNodeIds;
    }

    public List<String> getOfflineNodeIds() {
        return offlineNodeIds;
    }
}
