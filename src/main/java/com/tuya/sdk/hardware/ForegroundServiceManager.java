/*
 * Process-wide holder for a notification and its id. setNotification stores both, and the getters
 * read them back.
 */
package com.tuya.sdk.hardware;

import android.app.Notification;

public class ForegroundServiceManager {

    /**
     * Default id, used until setNotification replaces it.
     */
    public int notificationId = 2018062716;

    /**
     * Null until setNotification is called.
     */
    public Notification notification;

    public static final ForegroundServiceManager INSTANCE = new ForegroundServiceManager();

    public static ForegroundServiceManager getInstance() {
        return INSTANCE;
    }

    public void setNotification(int notificationId, Notification notification) {
        this.notification = notification;
        this.notificationId = notificationId;
    }


    public int getNotificationId() {
        return notificationId;
    }

    public Notification getNotification() {
        return notification;
    }
}
