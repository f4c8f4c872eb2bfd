package com.tuya.sdk.personal.bean;

/** Stand-in for the Tuya SDK's bean of a share the user received. */
public class UserReceivedShareBean {
    private long id;
    private String receivedName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReceivedName() {
        return receivedName;
    }

    public void setReceivedName(String receivedName) {
        this.receivedName = receivedName;
    }
}
