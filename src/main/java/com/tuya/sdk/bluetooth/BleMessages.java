/*
 * Holds shared constants: an on/off mode pair and the query and report command strings.
 */
package com.tuya.sdk.bluetooth;

public interface BleMessages {
    interface Mode {
        public static final int MODE_OFF = 0;
        public static final int MODE_ON = 1;
    }

    interface Command {
        public static final String QUERY = "query";
        public static final String REPORT = "report";
    }


}
