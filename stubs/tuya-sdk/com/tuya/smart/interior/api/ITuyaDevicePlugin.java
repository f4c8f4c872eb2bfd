package com.tuya.smart.interior.api;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.mqtt.ITuyaMqttChannel;
import com.tuya.smart.interior.mqtt.IMqttServer;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.api.ITuyaGateway;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.interior.device.ITuyaDeviceDataCacheManager;
import com.tuya.smart.interior.device.ITuyaDevListCacheManager;
import com.tuya.sdk.device.DeviceDataManager;
import android.content.Context;

import com.tuya.smart.home.sdk.api.IDevModel;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.sdk.api.ITuyaDevice;

/** Stand-in for the Tuya SDK's device plugin. */
public interface ITuyaDevicePlugin {
    ITuyaDeviceService getTuyaSmartDeviceInstance();

    ITuyaHomeDataManager getDataInstance();

    IDevModel getDevModel(Context context, String devId);

    ITuyaDevice newDeviceInstance(String devId);

    void onDestroy();

    /** A new manager of the cached devices and their cloud queries. */
    default ITuyaDeviceDataCacheManager newTuyaDeviceDataCacheManager() {
        return new DeviceDataManager();
    }

    /** A Wi-Fi device is handled as any device. */
    default ITuyaDevice newWiFiDeviceInstance(String devId) {
        return newDeviceInstance(devId);
    }

    default ITuyaDevListCacheManager getDevListCacheManager() {
        return new ITuyaDevListCacheManager() {
            @Override
            public DeviceBean gwToDeviceBean(GwDevResp gwDevResp) {
                DeviceBean bean = new DeviceBean();
                bean.setDevId(gwDevResp.getId());
                bean.setName(gwDevResp.getName());
                bean.setIconUrl(gwDevResp.getIconUrl());
                bean.setIsOnline(gwDevResp.getIsOnline());
                return bean;
            }
        };
    }

    /** The gateway of the device plugin that gives one; none here. */
    default ITuyaGateway newGatewayInstance(String devId) {
        return null;
    }

    /** The devices' MQTT channel, when the plugin gives one; none here. */
    default ITuyaMqttChannel getMqttChannelInstance() {
        return null;
    }

    /** The MQTT server connection of the MQTT plugin; null without that plugin. */
    default IMqttServer getServerInstance() {
        ITuyaMqttPlugin mqtt = PluginManager.service(ITuyaMqttPlugin.class);
        return mqtt == null ? null : mqtt.getMqttServerInstance();
    }
}
