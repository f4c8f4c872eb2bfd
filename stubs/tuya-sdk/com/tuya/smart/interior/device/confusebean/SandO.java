package com.tuya.smart.interior.device.confusebean;

/** The Tuya SDK's message sequence pair (missing from the SDK): s counts the messages sent, o is the origin. */
public class SandO {
    private int s;
    private int o;

    public void SAdd() {
        s++;
    }

    public int getS() {
        return s;
    }

    public int getO() {
        return o;
    }
}
