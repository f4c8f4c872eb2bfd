package com.tuya.sdk.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stand-in for the Tuya SDK's base of one GATT step (connect, notify, MTU): started by startAction, ended by destroy;
 * its timers are messages on a main-looper handler that come back to handleMessage.
 */
public abstract class BleAction implements Handler.Callback {
    public final Handler handler = new Handler(Looper.getMainLooper(), this);

    public abstract void startAction();

    public abstract void destroy();

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
