/*
 * Event naming a group id and a type code. The type codes are TYPE_0 to TYPE_2.
 */
package com.tuya.sdk.device;

public class GroupCommandEvent {

    public final static int TYPE_0 = 0;
    public final static int TYPE_1 = 1;
    public final static int TYPE_2 = 2;

    public long groupId;
    public int type;
    
    /**
     * type is not checked against the constants, so any int is accepted.
     */
    public GroupCommandEvent(long groupId, int type) {
        this.groupId = groupId;
        this.type = type;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getType() {
        return type;
    }
}
