package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.api.IResultCallback;

/** Stand-in for the Tuya SDK's model of one device: runs a scene on it. */
public interface IDevModel {
    void localSceneExecuteNew(String dps, IResultCallback callback);

    void sceneExecuteMqtt(String ts, IResultCallback callback);

    void gatewayRouterConfigExecute(int type, String devId, String token, long timeout, IResultCallback callback);
}
