package com.tuya.sdk.personal.bean;

/** Stand-in for the Tuya SDK's bean of the cloud's answer to a new share. */
public class AddShareInfoBean {
    private long relationId;
    private String receiverName;

    public long getRelationId() {
        return relationId;
    }

    public void setRelationId(long relationId) {
        this.relationId = relationId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }
}
