/*
 * Holds a mutable state code, ready flag, device id, token and payload; reset() returns every
 * field to its default.
 */
package com.tuya.sdk.hardware;

public class ActivatorState {
    public int state;
    public boolean ready;
    public String devId;
    public String token;
    public Object data;

    public void reset() {
        state = 0;
        ready = false;
        devId = null;
        token = null;
        data = null;
    }
}
