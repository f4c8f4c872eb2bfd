/*
 * Runs poll() in a loop on its own thread, sleeping getIntervalMillis() between calls. The loop
 * ends when poll() returns false or requestStop() sets the volatile flag, which is checked only
 * before each poll.
 */
package com.tuya.sdk.hardware;

/**
 *
 * @description: 轮询线程
 */
public abstract class PollingThread extends Thread {
    private volatile boolean stopRequested = false;
    public void requestStop() {
        stopRequested = true;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    @Override
    public void run() {
        while (!stopRequested) {
            boolean nextPoll = poll();
            if (!nextPoll) {
                break;
            }
            try {
                Thread.sleep(getIntervalMillis());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public abstract boolean poll();
    public abstract long getIntervalMillis();
}
