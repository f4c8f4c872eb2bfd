package com.tuya.smart.android.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Stand-in for the Tuya SDK's shared thread pool; a full pool runs the task on the caller's thread. */
public class TuyaExecutor {
    private static final TuyaExecutor INSTANCE = new TuyaExecutor();
    private final ThreadPoolExecutor callerRuns = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(64), new ThreadPoolExecutor.CallerRunsPolicy());
    private final ExecutorService singleThread = Executors.newSingleThreadExecutor();

    public static TuyaExecutor getInstance() {
        return INSTANCE;
    }

    public void excutorCallerRunsPolicy(Runnable runnable) {
        callerRuns.execute(runnable);
    }

    /** Runs tasks one at a time, in the order they were handed in. */
    public void executeSingleThread(Runnable runnable) {
        singleThread.execute(runnable);
    }

    public void submitCallerRunsPolicy(Runnable runnable) {
        callerRuns.submit(runnable);
    }
}
