package com.tuya.smart.interior.event;

/** The Tuya SDK's event for a group's data points (missing from the SDK). */
public class GroupDpsUpdateEventModel {
    private final String dps;
    private final long groupId;

    public GroupDpsUpdateEventModel(String dps, long groupId) {
        this.dps = dps;
        this.groupId = groupId;
    }

    public String getDps() {
        return dps;
    }

    public long getGroupId() {
        return groupId;
    }
}
