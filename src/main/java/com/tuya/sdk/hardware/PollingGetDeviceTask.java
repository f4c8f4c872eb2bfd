/*
 * Polls every two seconds for a device matching the stored id through getDevsByToken, and reports
 * the outcome as HandlerManager events posted under sessionKey. Each poll() runs inside the
 * PollingThread loop: returning true schedules another poll, and false ends the thread. An expired
 * response posts event 1001 and stops. An online device found in the local cache posts event 1002
 * with its DeviceBean and stops. An offline device posts event 1012 with its id and keeps polling.
 */
package com.tuya.sdk.hardware;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.business.BusinessResult;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.config.bean.ConfigDevResp;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 *
 * @description: 轮询搜索设备
 */
public class PollingGetDeviceTask extends PollingThread {

    private static final String LOG_TAG = "activator_PollingGetDevice";
    private static final int POLL_INTERVAL_MS = 2000;
    private static final String EXPIRED_ERROR_CODE = "EXPIRE";

    final BusinessApi deviceApi = new BusinessApi();
    final String devId;
    final String sessionKey;
    public PollingGetDeviceTask(String devId, String sessionKey) {
        // Ids of ten or more characters are cut to the eight characters at indexes 2 to 9, e.g.
        // "AB12345678XY" becomes "12345678"; shorter or null ids are kept as given.
        if (devId != null && devId.length() >= 10) {
            devId = devId.substring(2, 2 + 8);
        }
        this.devId = devId;
        this.sessionKey = sessionKey;
    }


    @Override
    public long getIntervalMillis() {
        return POLL_INTERVAL_MS;
    }

    @Override
    public boolean poll() {
        L.d(LOG_TAG, "task.");
        BusinessResult<ConfigDevResp> result = deviceApi.getDevsByToken(devId);
        // A missing result, response or success flag is treated as transient, so polling
        // continues.
        if (result == null || result.getBizResponse() == null || result.getBizResponse().getSuccess() == null) {
            return true;
        }
        if (!result.getBizResponse().getSuccess() && EXPIRED_ERROR_CODE.equals(result.getBizResponse().getErrorCode())) {
            L.d(LOG_TAG, "EXPIRE.");
            HandlerManager.getInstance().postEvent(sessionKey, new HandlerManager.Event(1001));
            return false;
        }

        if (result.getBizResponse().getSuccess()) {
            L.d(LOG_TAG, "getDevsByToken2 success.");
            // Only the first entry of the success list is examined; a null or empty list falls
            // through and polling continues.
            List<GwDevResp> devRespList = result.getBizResult().getSuccessDevices();
            //查不到设备
            if (devRespList == null || devRespList.size() == 0) {
            } else {
                //查询到设备的情况
                if (devRespList.get(0).isOnline) {
                    //根据上面获取的设备id查缓存数据
                    final ITuyaDevicePlugin devicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
                    if (devicePlugin== null) {
                        L.d(LOG_TAG, "devicePlugin is null");
                        return true;
                    }
                    // The cache lookup reports through a callback, so the latch blocks this
                    // polling thread until either callback fires, for at most 30 seconds; on
                    // timeout the poll returns true and is tried again.
                    final CountDownLatch latch = new CountDownLatch(1);
                    final List<DeviceBean> devices = new ArrayList<>();
                    devicePlugin.newTuyaDeviceDataCacheManager().getDevice(devRespList.get(0).getId(), new ITuyaDataCallback<DeviceBean>() {
                        @Override
                        public void onSuccess(DeviceBean result) {
                            devices.add(result);
                            latch.countDown();
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            L.d(LOG_TAG, "cacheManager getDevice onError errorCode:" + errorCode + ", errorMessage:" + errorMessage);
                            latch.countDown();
                        }
                    });
                    try {
                        boolean res = latch.await(30, TimeUnit.SECONDS);
                        if (!res) {
                            return true;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Nothing is in the list after an error callback or an interrupted wait, so
                    // the task keeps polling instead of posting success.
                    if (devices.size() > 0) {
                        HandlerManager.getInstance().postEvent(sessionKey, new HandlerManager.Event(1002, devices.get(0)));
                        return false;
                    }
                } else {
                    // This posts again on every poll for as long as the device stays offline,
                    // because the method then reaches return true.
                    HandlerManager.getInstance().postEvent(sessionKey, new HandlerManager.Event(1012, devRespList.get(0).getId()));
                }
            }


        } else {
            L.d(LOG_TAG, "getDevsByToken2 error erroCode:" + result.getBizResponse().getErrorCode() + ", errorMsg:" + result.getBizResponse().getErrorMsg());
        }
        return true;
    }
}
