package com.tuya.smart.interior.device.confusebean;

/** Stand-in for the Tuya SDK's event of a home added (1), removed (0) or renamed (2). */
public class MQ_39_40_HomeChanged {
    private final long homeId;
    private final String homeName;
    private final int mode;

    public MQ_39_40_HomeChanged(long homeId, int mode) {
        this(homeId, null, mode);
    }

    public MQ_39_40_HomeChanged(long homeId, String homeName, int mode) {
        this.homeId = homeId;
        this.homeName = homeName;
        this.mode = mode;
    }

    public long getHomeId() {
        return homeId;
    }

    public String getHomeName() {
        return homeName;
    }

    public int getMode() {
        return mode;
    }
}
