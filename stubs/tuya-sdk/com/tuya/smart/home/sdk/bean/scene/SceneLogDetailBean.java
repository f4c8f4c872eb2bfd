package com.tuya.smart.home.sdk.bean.scene;

/** Stand-in for the Tuya SDK's bean of a scene run's step. */
public class SceneLogDetailBean {
}
