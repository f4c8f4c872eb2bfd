package com.tuya.smart.sdk.api;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;

import java.util.List;

/** Stand-in for the Tuya SDK's listener of a device's scene list. */
public interface IDevSceneListUpdateListener {
    void onDevSceneListUpdate(List<SceneBean> scenes);
}
