package com.tuya.sdk.device;

import android.content.Context;

import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.hardware.HardwareManager;
import com.tuya.smart.home.sdk.api.IDevModel;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaDeviceService;
import com.tuya.smart.interior.device.IDeviceHardwareResponseListener;
import com.tuya.smart.interior.device.IDeviceMqttProtocolListener;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

/**
 * Part of the Tuya SDK that the first commit lacks; written from its callers (DefaultPanelPresenter, SceneModel, the
 * activators, ...). The device plugin TuyaHomeSdk.init registers: the user's devices and groups as DeviceManager and
 * GroupCache hold them, a device's instance (TuyaDeviceImpl), a scene's data points sent through the device's
 * channels, and the device services a login starts: the LAN service. No MQTT broker and no gateway are there, so
 * nothing is started for MQTT and the listeners of their messages hear none.
 */
public class TuyaDevicePlugin implements ITuyaDevicePlugin {
    private final ITuyaDeviceService service = new ITuyaDeviceService() {
        @Override
        public void startServerService() {
        }

        @Override
        public void startHardwareService() {
            HardwareManager.getInstance().startService(TuyaBaseSdk.getApplication());
        }

        @Override
        public void removeDevCache(String devId) {
            DeviceManager.getInstance().removeDev(devId);
            DeviceCache.getInstance().removeDevice(devId);
        }

        @Override
        public void registerDeviceHardwareResponseListener(int frameType, IDeviceHardwareResponseListener listener) {
        }

        @Override
        public void unRegisterDeviceHardwareResponseListener(IDeviceHardwareResponseListener listener) {
        }

        @Override
        public <T> void registerDeviceMqttListener(Class<T> beanClass, IDeviceMqttProtocolListener<T> listener) {
        }

        @Override
        public <T> void unRegisterDeviceMqttListener(Class<T> beanClass, IDeviceMqttProtocolListener<T> listener) {
        }
    };

    private final ITuyaHomeDataManager data = new ITuyaHomeDataManager() {
        @Override
        public DeviceBean getDeviceBean(String devId) {
            return ModuleBusiness.INSTANCE.getDeviceBean(devId);
        }

        @Override
        public GroupBean getGroupBean(long groupId) {
            return GroupCache.getInstance().getGroupBean(groupId);
        }

        @Override
        public void queryDev(String devId, ITuyaDataCallback<DeviceBean> callback) {
            ModuleBusiness.INSTANCE.queryDev(devId, callback);
        }
    };

    @Override
    public ITuyaDeviceService getTuyaSmartDeviceInstance() {
        return service;
    }

    @Override
    public ITuyaHomeDataManager getDataInstance() {
        return data;
    }

    @Override
    public IDevModel getDevModel(Context context, final String devId) {
        return new IDevModel() {
            @Override
            public void localSceneExecuteNew(String dps, IResultCallback callback) {
                newDeviceInstance(devId).publishDps(dps, callback);
            }

            @Override
            public void sceneExecuteMqtt(String ts, IResultCallback callback) {
                callback.onError("MQTT_NOT_CONNECTED", "no MQTT connection");
            }

            @Override
            public void gatewayRouterConfigExecute(int type, String gwId, String token, long timeout, IResultCallback callback) {
                callback.onError("NO_GATEWAY", "no gateway router");
            }
        };
    }

    @Override
    public ITuyaDevice newDeviceInstance(String devId) {
        return new TuyaDeviceImpl(devId);
    }

    /** At logout: the LAN service stops. */
    @Override
    public void onDestroy() {
        HardwareManager.getInstance().stopService(TuyaBaseSdk.getApplication());
    }
}
