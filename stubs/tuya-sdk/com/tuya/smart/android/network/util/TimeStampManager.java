package com.tuya.smart.android.network.util;

/** Stand-in for the Tuya SDK's clock for signed requests: the offset of the server time, reset on each login. */
public class TimeStampManager {
    private static final TimeStampManager INSTANCE = new TimeStampManager();
    private long offset;

    public static TimeStampManager instance() {
        return INSTANCE;
    }

    public void onCreated() {
        offset = 0;
    }

    public long getCurrentTimeStamp() {
        return System.currentTimeMillis() / 1000 + offset;
    }
}
