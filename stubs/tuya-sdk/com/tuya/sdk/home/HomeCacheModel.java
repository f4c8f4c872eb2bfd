package com.tuya.sdk.home;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.device.DeviceCache;
import com.tuya.sdk.device.DeviceDataManager;
import com.tuya.sdk.device.DeviceManager;
import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Tuya SDK's home cache model: fetches a home's detail through HomeApi, hands it to the caller
 * (HomeDetailCallback, SaveHomeDetailTask) and keeps the last detail of each home, its devices in DeviceCache and,
 * with their products' data points, in DeviceManager (DeviceDataManager); then connects the home's BLE devices in range.
 */
public class HomeCacheModel {
    private final HomeApi homeApi = new HomeApi();
    private final Map<Long, TuyaListDataBean> details = new ConcurrentHashMap<>();

    public void getHomeDetailInfo(long homeId, ResultCallback<TuyaListDataBean> callback) {
        final HomeDetailCallback detailCallback = new HomeDetailCallback(this, callback, homeId);
        homeApi.requestHomeDetail(homeId, new Business.ResultListener<TuyaListDataBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TuyaListDataBean result, String apiName) {
                detailCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TuyaListDataBean result, String apiName) {
                detailCallback.onSuccess(result);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static void handleHomeDetail(HomeCacheModel model, TuyaListDataBean bean, ResultCallback callback) {
        if (callback != null) {
            callback.onSuccess(bean);
        }
    }

    /** The home's BLE devices are held connected while the app runs: those in range are found by a scan. */
    private static void connectBleDevices(List<DeviceRespBean> devices) {
        final ITuyaBlePlugin ble = PluginManager.service(ITuyaBlePlugin.class);
        final List<BleConnectBuilder> builders = new ArrayList<>();
        for (DeviceRespBean device : devices) {
            if (!TextUtils.isEmpty(device.getUuid())) {
                builders.add(new BleConnectBuilder().setDevId(device.getDevId()));
            }
        }
        if (ble != null && !builders.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ble.getTuyaBleManager().connectBleDevice(builders);
                }
            });
        }
    }

    public static void cacheHomeDetail(HomeCacheModel model, long homeId, TuyaListDataBean bean) {
        if (bean != null) {
            model.details.put(homeId, bean);
            if (bean.getDeviceList() != null) {
                final List<DeviceRespBean> devices = bean.getDeviceList();
                DeviceCache.getInstance().addDevice(devices.toArray(new DeviceRespBean[0]));
                // The devices are kept with their products' data points.
                new DeviceDataManager().getSchemaBean(devices, new ITuyaDataCallback<List<DeviceBean>>() {
                    @Override
                    public void onSuccess(List<DeviceBean> result) {
                        connectBleDevices(devices);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        DeviceManager.getInstance().addDevList(devices);
                        connectBleDevices(devices);
                    }
                });
            }
        }
    }
}
