package com.tuya.sdk.home.bean;

/** Stand-in for the Tuya SDK's room as the cloud answers it. */
public class RoomResponseBean {
    private long id;
    private String name;
    private int displayOrder;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }
}
