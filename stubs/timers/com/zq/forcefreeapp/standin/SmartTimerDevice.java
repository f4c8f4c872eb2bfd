package com.zq.forcefreeapp.standin;

/**
 * Device stand-in for the smart (training) timer: advertises as "GxTimer-01"; the frames written
 * to it are in {@link #written}.
 */
public class SmartTimerDevice extends TimerDevice {
    public static final String NAME = "GxTimer-01";

    public SmartTimerDevice(String mac) {
        super(NAME, mac);
    }
}
