/*
 * Builds timestamped log lines for BLE, firmware upgrade and channel events and passes each one,
 * with a file name made from the day and the device id, to one shared callback. While no callback
 * is set, every line is dropped.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.ble.api.BleLogCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BleLogWriter {
    /**
     * Set through setCallback and null until then; each write method checks it and skips delivery
     * while it is null.
     */
    public BleLogCallback callback;
    public static final BleLogWriter instance = new BleLogWriter();
    /**
     * A second name for the same singleton, so code using either field reaches the same callback.
     */
    public static final BleLogWriter INSTANCE = instance;
    public static final String fileSuffix = ".txt";
    /**
     * Supplies the date part of the file name, so each device gets a new file name every calendar
     * day, e.g. ble_<yyyy-MM-dd>_<devId>.txt.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

    public void setCallback(BleLogCallback callback) {
        this.callback = callback;
    }

    public void writeBleLog(String devId, String log) {
        log = "[" + timeFormat.format(new Date()) + "]" + log + "\n";
        String fileName = "ble_" + dateFormat.format(new Date()) + "_" + devId + fileSuffix;
        if (this.callback != null) {
            this.callback.onLogPrint(fileName, log);
        }
    }

    public void writeUpgradeLog(String devId, String log) {
        log = "[" + timeFormat.format(new Date()) + "]" + log + "\n";
        String fileName = "upgrade_" + dateFormat.format(new Date()) + "_" + devId + fileSuffix;
        if (this.callback != null) {
            this.callback.onLogPrint(fileName, log);
        }
    }

    public void writeChannelLog(String devId, String log) {
        log = "[" + timeFormat.format(new Date()) + "]" + log + "\n";
        String fileName = "channel_" + dateFormat.format(new Date()) + "_" + devId + fileSuffix;
        if (this.callback != null) {
            this.callback.onLogPrint(fileName, log);
        }
    }
}
