/*
 * Operations an activator calls on its model to bind a device or a list of gateways and to
 * activate with a token, optionally with a timeout and a result callback.
 */
package com.tuya.sdk.hardware;

import com.tuya.smart.android.mvp.model.IModel;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;

public interface ActivatorModel extends IModel {

    void bindDevice(String productId, String uuid);

    void bindGateways(ArrayList<String> list, String token);

    void setCallback(com.tuya.sdk.hardware.EventTracker callback);

    void activate(String token);

    void activateWithTimeout(String token, Long timeout, IResultCallback callback);
}
