/*
 * Holds the settings that BleAdvertiser turns into AdvertiseSettings, defaulting to high transmit
 * power, low-latency mode and no timeout; callers change them through the setters before
 * advertising starts.
 */
package com.tuya.sdk.bluetooth;

import android.bluetooth.le.AdvertiseSettings;

public class AdvertiseParams {

    public int txPowerLevel;
    public int timeout;
    public int advertiseMode;
    public int interval;

    public AdvertiseParams(){
       this.txPowerLevel = AdvertiseSettings.ADVERTISE_TX_POWER_HIGH;
       // A timeout of 0 leaves advertising running until it is stopped, since AdvertiseSettings
       // treats zero as no time limit.
       this.timeout = 0;
       this.advertiseMode = AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY;
       this.interval = 2;
    }

    public int getAdvertiseMode() {
        return advertiseMode;
    }

    public int getInterval() {
        return interval;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getTxPowerLevel() {
        return txPowerLevel;
    }

    public void setAdvertiseMode(int advertiseMode) {
        this.advertiseMode = advertiseMode;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTxPowerLevel(int txPowerLevel) {
        this.txPowerLevel = txPowerLevel;
    }
}
