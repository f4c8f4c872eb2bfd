package com.tuya.smart.sdk.bean;

/** Stand-in for the Tuya SDK's text of a failed upgrade. */
public class OTAErrorMessageBean {
    public String text;
}
