package com.zq.forcefreeapp.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Device stand-in for the second timer, which takes text commands ("Mode:8", "Down:90", "Start"):
 * advertises under the name the user's Bluetooth setting gives.
 */
public class SecondTimerDevice extends TimerDevice {
    public SecondTimerDevice(String name, String mac) {
        super(name, mac);
    }

    /** The commands written to it, in order. */
    public List<String> commands() {
        List<String> commands = new ArrayList<>();
        for (byte[] value : written) {
            commands.add(new String(value, StandardCharsets.UTF_8));
        }
        return commands;
    }
}
