package com.tuya.smart.interior.event;

import java.util.List;

/** The Tuya SDK's event for a created (type 0) or changed (type 2) group and its devices (missing from the SDK). */
public class GroupUpdateEventModel {
    private final long homeId;
    private final long groupId;
    private final int type;
    public List<String> devIds;

    public GroupUpdateEventModel(long groupId, int type) {
        this(0L, groupId, type);
    }

    public GroupUpdateEventModel(long homeId, long groupId, int type) {
        this.homeId = homeId;
        this.groupId = groupId;
        this.type = type;
    }

    public long getHomeId() {
        return homeId;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getType() {
        return type;
    }
}
