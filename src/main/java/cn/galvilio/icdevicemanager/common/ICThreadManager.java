/*
 * Lazily builds one shared manager that owns a default background HandlerThread, a Handler on the
 * main looper, and maps of extra HandlerThreads and their Handlers keyed by name. Tasks are
 * wrapped in Runnables and posted to the main Handler, the default one or a Handler the caller
 * passes, so they run later on that thread's looper in post order. deInit quits only the default
 * thread and clears the instance, so the next shared call builds a fresh one; named threads stay
 * until removeWorkThread is called for each.
 */
package cn.galvilio.icdevicemanager.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;

public class ICThreadManager {

    public HandlerThread workHandlerThread;
    private Handler workHandler;
    private Handler mainHandler;
    private HashMap<String, Handler> workHandlers;

    private HashMap<String, HandlerThread> workHandlerThreads;
    private static ICThreadManager ____gsMgr;
    private final static Integer ___lock = 1;
    /**
     * This is the same object as ___lock, so shared, addWorkThread and removeWorkThread all take
     * one monitor.
     */
    private final static Integer ___lock2 = ___lock;

    public static ICThreadManager shared() {
        synchronized (___lock) {
            if (____gsMgr == null) {
                ____gsMgr = new ICThreadManager();
                ____gsMgr.init();
            }
        }
        return ____gsMgr;
    }

    public void deInit() {
        workHandler = null;
        mainHandler = null;
        workHandlerThread.quitSafely();
        ____gsMgr = null;
    }

    private void init() {
        workHandlers = new HashMap<>();
        workHandlerThreads = new HashMap<>();
        workHandlerThread = new HandlerThread("workThread");
        workHandlerThread.start();
        mainHandler = new Handler(Looper.getMainLooper());
        // getLooper waits until the started thread has prepared its looper, so the Handler is
        // bound before init returns.
        workHandler = new Handler(workHandlerThread.getLooper());
    }

    public Handler addWorkThread(String handleName) {
        synchronized (___lock2) {
            HandlerThread thread = new HandlerThread(handleName);
            thread.start();
            Handler handler = new Handler(thread.getLooper());
            // A repeated name replaces both map entries; the earlier thread keeps running but can
            // no longer be quit through removeWorkThread.
            workHandlerThreads.put(handleName, thread);
            workHandlers.put(handleName, handler);
            return handler;
        }
    }

    public void removeWorkThread(String handleName) {
        synchronized (___lock2) {
            HandlerThread thread = workHandlerThreads.get(handleName);
            if (thread != null) {
                thread.quitSafely();
            }

            workHandlerThreads.remove(handleName);
            workHandlers.remove(handleName);
        }
    }
   public static interface  ICThreadTask{
       public void onRun() ;
   }

    public void runOnWorkThread(Handler handler, final ICThreadTask task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.onRun();
            }
        });
    }

    public void runOnMainThread(final ICThreadTask task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                task.onRun();
            }
        });
    }

    public void runOnWorkThread(final ICThreadTask task) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                task.onRun();
            }
        });
    }
}
