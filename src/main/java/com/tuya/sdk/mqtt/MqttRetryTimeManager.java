/*
 * Produces the delay before the next reconnect attempt, doubling it up to a ceiling and starting
 * over after a quiet spell. A single shared instance keeps closedRetryTime and lastCallTime across
 * calls. resetRetryTime makes the next call start again from zero.
 */
package com.tuya.sdk.mqtt;

import com.tuya.smart.android.common.utils.L;

public class MqttRetryTimeManager {

    public static final String TAG = "MqttTimeManager";

    // ms
    public static final long MAX_RETRY_INTERVAL = 48 * 1000;

    /** idle time (ms) after which the retry interval starts again from the beginning */
    public static final long RESET_INTERVAL = 3 * 60 * 1000;

    public static final MqttRetryTimeManager INSTANCE = new MqttRetryTimeManager();

    public static MqttRetryTimeManager getInstance() {
        return INSTANCE;
    }

    public long closedRetryTime = -1;
    public long lastCallTime;

    /**
     * Successive calls return 0, 750, 1500, 3000, 6000, 12000, 24000, then 48000 ms for every
     * later call. The stored value doubles and half of it is returned, until it reaches 48000,
     * which is then returned whole.
     */
    public long getNextRetryTime() {

        long now = System.currentTimeMillis();
        // lastCallTime starts at 0, so the first call always resets. Any gap of more than three
        // minutes resets as well.
        if (now - lastCallTime > RESET_INTERVAL) {
            resetRetryTime();
        }

        lastCallTime = now;

        L.mqtt(TAG, "closedRetryTime: " + closedRetryTime);
        if (closedRetryTime < MAX_RETRY_INTERVAL) {
            if (closedRetryTime == -1) {
                closedRetryTime = 0;
            } else if (closedRetryTime == 0) {
                closedRetryTime = 1500;
            } else {
                closedRetryTime <<= 1;
            }
        } else {
            return closedRetryTime;
        }

        return closedRetryTime >> 1;
    }

    public void resetRetryTime() {
        closedRetryTime = -1;
        L.mqtt(TAG, "reset close RetryTime: " + closedRetryTime);
    }
}
