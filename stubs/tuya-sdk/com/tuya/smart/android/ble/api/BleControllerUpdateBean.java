package com.tuya.smart.android.ble.api;

/** Stand-in for the Tuya SDK's update of a controller once its device is activated. */
public class BleControllerUpdateBean {
    public String devId;
    public String devName;
    public String loginKey;
}
