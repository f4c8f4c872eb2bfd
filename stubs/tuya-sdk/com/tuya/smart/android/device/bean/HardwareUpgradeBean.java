package com.tuya.smart.android.device.bean;

/** Stand-in for the Tuya SDK's gateway upgrade info, as the cloud answers it. */
public class HardwareUpgradeBean {
}
