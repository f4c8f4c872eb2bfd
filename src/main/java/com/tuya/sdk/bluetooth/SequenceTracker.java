/*
 * Keeps a per-MAC counter and a per-MAC status value in concurrent maps shared through a
 * singleton. A MAC not yet seen reads as count 2 and status 0.
 */
package com.tuya.sdk.bluetooth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SequenceTracker {

    public final Map<String, Long> counts = new ConcurrentHashMap<>();
    public final Map<String, Long> statuses = new ConcurrentHashMap<>();
    public static final int DEFAULT_COUNT = 2;
    public static final int MASK_24BIT = 0xFFFFFF;

    public static class SingletonHolder {
        public static final SequenceTracker INSTANCE = new SequenceTracker();

        public static SequenceTracker getInstance() {
            return INSTANCE;
        }
    }

    public static SequenceTracker getInstance() {
        return SingletonHolder.getInstance();
    }

    public long getCount(String mac) {
        Long count = counts.get(mac);
        return count == null ? DEFAULT_COUNT : count;
    }

    public void setCount(String mac, long countValue) {
        counts.put(mac, countValue);
    }

    /**
     * Returns the stored count and saves it plus one. For a fresh MAC it returns 2, and the next
     * call returns 3.
     */
    public long getAndIncrement(String mac) {
        long current = getCount(mac);
        setCount(mac, current + 1);
        return current;
    }

    public long getStatus(String mac) {
        Long count = statuses.get(mac);
        return count == null ? 0 : count;
    }

    public void setStatus(String mac, long status) {
        statuses.put(mac, status);
    }

    /**
     * Puts both values back to their defaults; BeaconConfigController calls this before sending a
     * beacon key.
     */
    public void reset(final String mac) {
        setCount(mac, DEFAULT_COUNT);
        setStatus(mac, 0);
    }
}
