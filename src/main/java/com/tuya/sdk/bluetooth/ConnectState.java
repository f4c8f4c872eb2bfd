/*
 * Holds a device's connection phase as one of eight integer codes, 0 to 7, in a single
 * AtomicInteger. The set methods overwrite the value with no transition checks, so any state can
 * move to any other. The is methods compare against one code, and the mark and alias methods are
 * only other names for them.
 */
package com.tuya.sdk.bluetooth;

import java.util.concurrent.atomic.AtomicInteger;

public class ConnectState {
    // 设备连接状态
    public final int STATE_IDLE = 0;   //空闲状态
    public final int STATE_CONNECTING = 1;   //连接中
    public final int STATE_CONNECTED = 2;  //连接成功
    public final int STATE_ACTIVATING = 3;  //激活中
    public final int STATE_PAIRING = 4;   //配网中
    public final int STATE_DONE = 5;  //激活结束
    public final int STATE_PRE_CONNECTING = 6;
    public final int STATE_PRE_CONNECTED = 7;
    /**
     * Atomic so that reads and writes from different threads see the latest value. A check
     * followed by a set is still two separate steps.
     */
    public final AtomicInteger state;

    public ConnectState() {
        state = new AtomicInteger(STATE_IDLE);
    }

    /**
     * Alias methods: each calls exactly one setter or checker below. isActivatorRunning means
     * activating, and isRetryPending means pairing.
     */
    public boolean isActivatorRunning() { return isActivating(); }
    public void markConnected() { setConnected(); }
    public void disconnect() { setIdle(); }
    public void markConnecting() { setConnecting(); }
    public void markConfigConnecting() { setActivating(); }
    public void markPreConnecting() { setPreConnecting(); }
    public void markPreConnected() { setPreConnected(); }
    public boolean isRetryPending() { return isPairing(); }

    public boolean isDone() {
        return state.get() == STATE_DONE;
    }

    /**
     * Unconditional overwrite, whatever the current state is.
     */
    public void setConnected() {
        state.set(STATE_CONNECTED);
    }

    public boolean isPairing() {
        return state.get() == STATE_PAIRING;
    }

    public boolean isConnected() {
        return state.get() == STATE_CONNECTED;
    }

    public boolean isConnecting() {
        return state.get() == STATE_CONNECTING;
    }

    public void setPairing() {
        state.set(STATE_PAIRING);
    }

    public boolean isIdle() {
        return state.get() == STATE_IDLE;
    }

    public void setConnecting() {
        state.set(STATE_CONNECTING);
    }

    public boolean isActivating() {
        return state.get() == STATE_ACTIVATING;
    }

    public void setIdle() {
        state.set(STATE_IDLE);
    }

    public void setDone() {
        state.set(STATE_DONE);
    }

    public void setActivating() {
        state.set(STATE_ACTIVATING);
    }

    public boolean isPreConnecting() {
        return state.get() == STATE_PRE_CONNECTING;
    }

    public boolean isPreConnected() {
        return state.get() == STATE_PRE_CONNECTED;
    }

    public void setPreConnecting() {
        state.set(STATE_PRE_CONNECTING);
    }

    public void setPreConnected() {
        state.set(STATE_PRE_CONNECTED);
    }
}
