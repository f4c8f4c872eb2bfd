package com.tuya.sdk.hardware;

import android.content.Context;

import com.tuya.smart.android.hardware.bean.HgwBean;

import java.util.List;

/** Part of the Tuya SDK's LAN layer that the first commit lacks (the LAN service HardwareServiceImpl gives); written from its callers. */
public interface HardwareService {
    void sendData(String targetDevId, int deviceType, byte[] data, ControlCallback controlCallback);

    void addDevFindListener(DevFindListener listener);

    void removeDevFindListener(DevFindListener listener);

    void addHgw(HgwBean bean);

    void addHgw(HgwBean bean, String bssid);

    void deleteDev(String devId);

    HgwBean getDevId(String devId);

    List<HgwBean> queryDev();

    void removeHgwFromMonitorService(String hgwId);

    void startService(Context context);

    void stopService(Context context);

    void justStopService(Context context);

    void addDevUpdateListener(DevUpdateListener listener);

    void removeDevUpdateListener(DevUpdateListener listener);

    void addDeviceListener(DevConfigResultListener listener);

    void removeDeviceListener(DevConfigResultListener listener);

    void addLanStatusListener(LanStatusListener listener);

    void removeLanStatusListener(LanStatusListener listener);

    void addHgwListener(DevResponseListener listener);
}
