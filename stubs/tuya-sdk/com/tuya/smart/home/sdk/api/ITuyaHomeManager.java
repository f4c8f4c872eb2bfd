package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;

/** Stand-in for the Tuya SDK's home manager, as TuyaHomeSdk.getHomeManagerInstance() hands it out. */
public interface ITuyaHomeManager {
    void createHome(String name, double lon, double lat, String geoName, List<String> rooms, ITuyaHomeResultCallback callback);

    void queryHomeList(ITuyaGetHomeListCallback callback);

    void joinHomeByInviteCode(String inviteCode, IResultCallback callback);
}
