package com.tuya.smart.android.ble.builder;

/** Stand-in for the Tuya SDK's description of one BLE device to connect or disconnect. */
public class BleConnectBuilder {
    public enum Level {
        NORMAL, FORCE
    }

    private String devId;
    private boolean directConnect;
    private boolean autoConnect;
    private int scanTimeout;
    private Level level = Level.NORMAL;

    public String getDevId() {
        return devId;
    }

    public BleConnectBuilder setDevId(String devId) {
        this.devId = devId;
        return this;
    }

    public boolean isDirectConnect() {
        return directConnect;
    }

    public BleConnectBuilder setDirectConnect(boolean directConnect) {
        this.directConnect = directConnect;
        return this;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public int getScanTimeout() {
        return scanTimeout;
    }

    public Level getLevel() {
        return level;
    }

    public BleConnectBuilder setLevel(Level level) {
        this.level = level;
        return this;
    }
}
