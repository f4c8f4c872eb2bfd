package com.tuya.smart.home.sdk.bean.scene;

/** Stand-in for the Tuya SDK's bean of a place for scene conditions. */
public class PlaceFacadeBean {
}
