package com.tuya.smart.home.sdk.bean.scene;

/** Stand-in for the Tuya SDK's bean of the scene's covers and colours. */
public class SceneAppearance {
}
