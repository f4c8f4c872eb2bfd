package com.tuya.smart.home.sdk.bean;

/** Stand-in for the Tuya SDK's flags of unread messages by kind. */
public class MessageHasNew {
    private boolean alarm;
    private boolean family;
    private boolean notification;

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isFamily() {
        return family;
    }

    public void setFamily(boolean family) {
        this.family = family;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }
}
