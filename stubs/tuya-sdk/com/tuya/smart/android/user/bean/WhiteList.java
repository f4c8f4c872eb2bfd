package com.tuya.smart.android.user.bean;

/** Stand-in for the Tuya SDK's bean, as the cloud returns it. */
public class WhiteList {
}
