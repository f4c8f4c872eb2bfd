/*
 * Interface for a gateway service. It starts and stops with an Android Context, and it lists,
 * looks up and deletes known HgwBean gateways by id. It sends bytes to a target device with a
 * ControlCallback, and it registers listeners for config results and gateway responses.
 */
package com.tuya.sdk.hardware;

import android.content.Context;

import com.tuya.smart.android.hardware.bean.HgwBean;

import java.util.List;

public interface HgwService {

    void startService(Context context);

    void stopService(Context context);

    List<HgwBean> queryDev();

    void deleteDev(String devId);

    HgwBean getDevId(String devId);

    void sendData(String targetDevId, int deviceType, byte[] data, ControlCallback controlCallback);

    void addDeviceListener(DevConfigResultListener deviceListener);

    void removeDeviceListener(DevConfigResultListener deviceListener);

    void addHgwListener(DevResponseListener listener);
}
