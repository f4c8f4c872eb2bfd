package com.tuya.smart.home.sdk;

import android.app.Application;
import android.os.Looper;

import com.tuya.sdk.bluetooth.BleControllerImpl;
import com.tuya.sdk.bluetooth.BleOperatorImpl;
import com.tuya.sdk.bluetooth.TuyaBeaconManager;
import com.tuya.sdk.bluetooth.TuyaBleManagerImpl;
import com.tuya.sdk.device.DeviceOtaModel;
import com.tuya.sdk.device.TuyaDeviceImpl;
import com.tuya.sdk.device.TuyaDevicePlugin;
import com.tuya.sdk.home.HomeCacheModel;
import com.tuya.sdk.home.HomeModel2;
import com.tuya.sdk.home.ResultCallback;
import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.sdk.core.PluginManager;
import com.tuya.sdk.user.AccountManager;
import com.tuya.sdk.user.UserManager;
import com.tuya.sdk.user.UserSession;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.ble.ITuyaBleController;
import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.android.ble.ITuyaBleOperator;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.user.api.ITuyaUser;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.api.ITuyaUserPlugin;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;

/**
 * Stand-in for the Tuya SDK's entry point: hands out the SDK's account, home, device, OTA and BLE
 * implementations. init takes the cloud address from the system property tuya.cloud.url and registers the user,
 * device and BLE plugins the SDK's parts look up.
 */
public class TuyaHomeSdk {
    public static final String CLOUD_URL_PROPERTY = "tuya.cloud.url";
    private static Application application;
    private static SafeHandler handler;
    private static AccountManager user;
    private static HomeModel2 homeManager;
    private static final HomeCacheModel homeCache = new HomeCacheModel();
    private static final TuyaBleManagerImpl BLE_MANAGER = new TuyaBleManagerImpl();
    private static final ITuyaBleController BLE_CONTROLLER = new BleControllerImpl();
    private static final BleOperatorImpl BLE_OPERATOR = new BleOperatorImpl();

    public static void init(Application app) {
        application = app;
        handler = new SafeHandler(Looper.getMainLooper(), null);
        TuyaSmartSdk.init(app);
        // The gateway API address is read from the system property tuya.cloud.url, so it is null
        // when that property is not set; the Tuya SDK's own init(Application) instead takes the
        // app key and secret from the manifest's meta-data and picks its cloud server itself.
        TuyaSmartNetWork.setGwApiUrl(System.getProperty(CLOUD_URL_PROPERTY));
        user = new AccountManager(app, handler);
        homeManager = new HomeModel2(app, handler);
        PluginManager.register(ITuyaUserPlugin.class, new ITuyaUserPlugin() {
            @Override
            public UserSession getUserInstance() {
                return UserManager.getSession();
            }
        });
        PluginManager.register(ITuyaDevicePlugin.class, new TuyaDevicePlugin());
        PluginManager.register(ITuyaBlePlugin.class, new ITuyaBlePlugin() {
            @Override
            public BeaconManager getTuyaBeaconManager() {
                return TuyaBeaconManager.getInstance();
            }

            @Override
            public ITuyaBleManager getTuyaBleManager() {
                return BLE_MANAGER;
            }

            @Override
            public ITuyaBleController getTuyaBleController() {
                return BLE_CONTROLLER;
            }
        });
    }

    public static ITuyaUser getUserInstance() {
        return user;
    }

    public static ITuyaHomeManager getHomeManagerInstance() {
        return homeManager;
    }

    public static ITuyaHome newHomeInstance(final long homeId) {
        return new ITuyaHome() {
            @Override
            public void getHomeDetail(final ITuyaHomeResultCallback callback) {
                // The home's devices are cached first (HomeCacheModel), then the home itself is answered.
                homeCache.getHomeDetailInfo(homeId, new ResultCallback<TuyaListDataBean>() {
                    @Override
                    public void onSuccess(TuyaListDataBean result) {
                        homeManager.getHomeInfo(homeId, callback);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        callback.onError(errorCode, errorMsg);
                    }
                });
            }
        };
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new TuyaDeviceImpl(devId);
    }

    public static ITuyaOta newOTAInstance(String devId) {
        return new DeviceOtaModel(devId, application, handler);
    }

    public static ITuyaBleManager getBleManager() {
        return BLE_MANAGER;
    }

    public static ITuyaBleOperator getBleOperator() {
        return BLE_OPERATOR;
    }

    /** The controller of BLE devices' activation (activator) into the user's home. */
    public static ITuyaBleController getBleController() {
        return BLE_CONTROLLER;
    }
}
