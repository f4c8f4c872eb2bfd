package com.tuya.smart.sdk.bean.message;

/** Stand-in for the Tuya SDK's message kind, sent to the cloud as its number. */
public class MessageType {
    private final int value;

    public MessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
