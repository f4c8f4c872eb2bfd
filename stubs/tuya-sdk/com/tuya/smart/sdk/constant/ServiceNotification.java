package com.tuya.smart.sdk.constant;

import android.app.Notification;

/** Part of the Tuya SDK's constants that the first commit lacks: the notification the LAN service shows in the foreground; written from its callers. */
public class ServiceNotification {
    private static final ServiceNotification INSTANCE = new ServiceNotification();
    private int notificationId;
    private Notification notification;

    public static ServiceNotification getInstance() {
        return INSTANCE;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public Notification getNotification() {
        return notification;
    }
}
