/*
 * Runs a callback again and again: start schedules a java.util.Timer that fires after delayTime
 * milliseconds and then every delayTime milliseconds, and each tick posts the callback to
 * ICThreadManager's default work thread. Calling start again cancels the previous timer first.
 * stop clears the callback before cancelling, so ticks already posted do nothing.
 */
package cn.galvilio.icdevicemanager.common;

import java.util.Timer;
import java.util.TimerTask;

public class ICTimer {
    public static interface ICTimerCallBack {
        void onCallBack() ;
    }
    private ICTimerCallBack callBack = null;
    private Integer delayTime = 0;
    private Timer timer= null;
    private ICTimer(Integer delayTime, ICTimerCallBack callBack) {
        this.delayTime = delayTime;
        this.callBack = callBack;
    }

    public static ICTimer create(Integer delayTime, ICTimerCallBack callBack) {
        return new ICTimer(delayTime, callBack);
    }

    public void start() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ICThreadManager.shared().runOnWorkThread(new ICThreadManager.ICThreadTask() {
                    @Override
                    public void onRun() {
                        if (callBack != null) {
                            callBack.onCallBack();
                        }
                    }
                });
            }
        }, delayTime, delayTime);
    }

    public void stop() {
        callBack = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
