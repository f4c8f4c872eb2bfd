package com.tuya.smart.interior.hardware;

import android.content.Context;

import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;

/** Part of the Tuya SDK's LAN layer that the first commit lacks (HardwareManager gives it); written from its callers. */
public interface ITuyaHardware {
    void registerDevConfigListener(IDeviceHardwareConfigListener listener);

    void registerDevFindListener(IDeviceHardwareFindListener listener);

    void unRegisterDevConfigListener(IDeviceHardwareConfigListener listener);

    void unRegisterDevFindListener(IDeviceHardwareFindListener listener);

    void addHgw(HgwBean hgwBean);

    void addHgw(HgwBean bean, String devId);

    void control(String devId, int frameTypeEnum, byte[] data, IResultCallback resultCallback);

    void control(TuyaLocalControlBean localControlBean, IResultCallback resultCallback);

    void normalControl(TuyaLocalNormalControlBean normalControlBean, IResultCallback resultCallback);

    void justStartService(Context context);

    void startService(Context context);

    void justStopService(Context context);

    void stopService(Context context);

    void setDevDpMessageListener(ILocalDpMessageRespListener listener);

    void setDevResponseWithoutDpDataListener(IDevResponseWithoutDpDataListener listener);

    void setDevLocalOnlineStatusListener(ILocalOnlineStatusListener listener);

    void putHgwBean(String devId, HgwBean hgwBean);

    void removeHgwBean(String devId);

    List<HgwBean> queryDev();

    HgwBean getDevId(String devId);

    void deleteDev(String devId);

    void removeHgwFromMonitorService(String devId);

    void hardwareLog(int type, String devId, int intValue, int msg);
}
