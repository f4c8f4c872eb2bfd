package com.tuya.sdk.home;

import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

/** Stand-in for the Tuya SDK's home service: the home manager plus the detail of one home. */
public interface HomeService extends ITuyaHomeManager {
    void getHomeInfo(long homeId, ITuyaHomeResultCallback callback);

    void onDestroy();
}
