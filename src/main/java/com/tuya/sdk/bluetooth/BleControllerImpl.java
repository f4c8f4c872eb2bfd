/*
 * Implements ITuyaBleController by getting a controller for a device uuid from ControllerManager
 * and routing each request by the controller's concrete class. activator and preConnect get the
 * controller with getController(uuid, deviceType); the other methods call findController with only
 * the uuid. BleDeviceController receives every operation. Other classes support activation and
 * stopping; for the remaining requests they are refused with a listener failure or an L.e call.
 * Results from internal callbacks are translated into the public listener interfaces, each checked
 * for null first. The only state held here is the map linking multi-mode status listeners to the
 * wrappers registered on controllers.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.smart.android.ble.ITuyaBleController;
import com.tuya.smart.android.ble.api.BleControllerBean;
import com.tuya.smart.android.ble.api.BleControllerUpdateBean;
import com.tuya.smart.android.ble.api.OnBleActivatorListener;
import com.tuya.smart.android.ble.api.OnBleConnectListener;
import com.tuya.smart.android.ble.api.OnBleMultiModeDevStatusListener;
import com.tuya.smart.android.ble.api.OnBleRevChannelListener;
import com.tuya.smart.android.ble.api.OnBleSendChannelListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BleControllerImpl implements ITuyaBleController {
    /**
     * Keys of the params map handed to the controller during activation and attachment.
     */
    public static final String PARAM_MAC = "mac";
    public static final String PARAM_PWD = "password";
    public static final String PARAM_SSID = "ssid";
    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_TIMEOUT = "timeout";
    public static final String TAG = "tyble_TuyaBleController";

    /**
     * Maps the public listener's hashCode to the ConnectStateListener wrapper made for it, so
     * unregistering can pass the controller the same wrapper object; ConcurrentHashMap allows
     * register and unregister calls from different threads.
     */
    public final Map<Integer, ConnectStateListener> multiModeDevStatusListenerMap = new ConcurrentHashMap<>();


    /**
     * Builds one callback and attaches it as both result and status listener. It packs ssid,
     * password, token, mac and timeout into params, then starts activation in the way that fits
     * the controller class. If no controller is found, the method returns without calling the
     * listener.
     */
    @Override
    public void activator(final BleControllerBean bean) {
        BeaconActivator controller = ControllerManager.getInstance().getController(bean.uuid, bean.deviceType);
        if (controller == null) {
            L.d(TAG, "[activator] controller is null.");
            return;
        }
        final OnBleActivatorListener activatorListener = bean.onBleActivatorListener;
        ActivatorCallback callback = new ActivatorCallback() {
            // Intermediate status is not forwarded; the public listener sees only the final
            // success or error.
            @Override
            public void onStatus(String uuid, String devId) {
            }

            @Override
            public void onSuccess(String uuid, DeviceBean item) {
                if (activatorListener != null) {
                    activatorListener.onConfigSuccess(item);
                }
            }

            @Override
            public void onFailure(String uuid, String devId, String errorCode, boolean isErrorTip, int code, String error, Object errorObj) {
                if (activatorListener != null) {
                    activatorListener.onError(code, error, errorObj);
                }
            }

            // A timeout reaches the caller as error code 208, with BleStatusCodes' message for it
            // and no extra object.
            @Override
            public void onTimeout(String uuid, String devId, String errorCode, boolean isErrorTip) {
                if (activatorListener != null) {
                    activatorListener.onError(208,
                            BleStatusCodes.getMessage(208),
                            null);
                }
            }
        };
        controller.addResultListener(callback);
        controller.addListener(callback);
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_SSID, bean.ssid);
        params.put(PARAM_PWD, bean.pwd);
        params.put(PARAM_TOKEN, bean.token);
        params.put(PARAM_MAC, bean.mac);
        params.put(PARAM_TIMEOUT, bean.timeout);
        // Only a positive homeId is applied; zero or a negative value keeps whatever setGId
        // received earlier.
        if (bean.homeId > 0) {
            TuyaBleManager.INSTANCE.setGId(bean.homeId);
        }
        // A device controller gets a ControllerBean with directly and isForce set to false and is
        // started with activate, not startActivator.
        if (controller instanceof BleDeviceController) {
            controller.attachController(new ControllerBean.Builder()
                    .address(bean.address)
                    .deviceType(bean.deviceType)
                    .devName(bean.deviceName)
                    .isShare(bean.isShare)
                    .directly(false)
                    .isForce(false)
                    .uuid(bean.uuid)
                    .productId(bean.productId)
                    .params(params)
                    .build());
            controller.activate();
        } else if (controller instanceof BeaconConfigController) {
            // The beacon path needs a scan record: it takes the first entry in DeviceScanCache's
            // unbound list whose devUuId equals the requested uuid.
            BLEScanDevBean scanBean = null;
            for (BLEScanDevBean bean1 : DeviceScanCache.INSTANCE.mUnbindDeviceList) {
                if (TextUtils.equals(bean.uuid, bean1.devUuId)) {
                    scanBean = bean1;
                    break;
                }
            }
            // With no cached scan record the controller is never activated, and the listener
            // receives code 120 with its BleStatusCodes message.
            if (scanBean == null) {
                if (activatorListener != null) {
                    activatorListener.onError(120,
                            BleStatusCodes.getMessage(120),
                            null);
                }
                return;
            }
            ((BeaconConfigController) controller).prepareConfig(bean.homeId, scanBean, null);
            controller.activate();
        } else {
            // Any other controller class uses the positional attachController form with the same
            // params map, then startActivator.
            controller.attachController(false, false, bean.address, bean.deviceType, null, null,
                    bean.uuid, bean.productId, bean.deviceName, false, bean.isShare, params);
            controller.startActivator();
        }
    }

    /**
     * Only BleDeviceController supports this. It attaches a bean without a params map and, when a
     * connect listener is given, a one-shot ActivatorListener, then calls preConnect. Other
     * classes answer onFailure with 205201 and FUNCTION_NOT_SUPPORT.
     */
    @Override
    public void preConnect(final BleControllerBean bean) {
        BeaconActivator controller = ControllerManager.getInstance().getController(bean.uuid, bean.deviceType);
        if (controller == null) {
            L.d(TAG, "[preConnect] controller is null.");
            return;
        }
        if (controller instanceof BleDeviceController) {
            // HomeId is applied before attaching, under the same positive-only rule as activator.
            if (bean.homeId > 0) {
                TuyaBleManager.INSTANCE.setGId(bean.homeId);
            }
            controller.attachController(new ControllerBean.Builder()
                    .address(bean.address)
                    .deviceType(bean.deviceType)
                    .devName(bean.deviceName)
                    .isShare(bean.isShare)
                    .directly(false)
                    .isForce(false)
                    .uuid(bean.uuid)
                    .productId(bean.productId)
                    .build());
            if (bean.onBleConnectListener != null) {
                // A final copy lets the anonymous listener remove itself from the controller.
                final BeaconActivator finalController = controller;
                controller.addActivatorListener(new ActivatorListener() {
                    @Override
                    public void onResultMap(Map<String, Object> map) {
                        // The listener removes itself before notifying, so later results from the
                        // controller no longer reach this caller.
                        finalController.removeActivatorListener(this);
                        bean.onBleConnectListener.onSuccess(map);
                    }

                    @Override
                    public void onResult(int errorCode, String errorMsg, Object errorMsg1) {
                        finalController.removeActivatorListener(this);
                        bean.onBleConnectListener.onFailure(errorCode, errorMsg, errorMsg1);
                    }
                });
            }
            controller.preConnect();
        } else {
            L.e(TAG, "[preConnect] deviceType not support.");
            OnBleConnectListener onBleConnectListener = bean.onBleConnectListener;
            if (onBleConnectListener != null) {
                onBleConnectListener.onFailure(205201,
                        "FUNCTION_NOT_SUPPORT",
                        null);
            }
        }
    }


    /**
     * Device controllers use stopActivator; every other class, including beacon configuration, is
     * cancelled instead. An unknown uuid does nothing.
     */
    @Override
    public void stopActivator(String uuid) {
        BeaconActivator controller = ControllerManager.getInstance().findController(uuid);
        if (controller != null) {
            if (controller instanceof BleDeviceController) {
                controller.stopActivator();
            } else {
                controller.cancel();
            }
        }
    }

    @Override
    public void revChannel(String uuid, int deviceType, Map<String, Object> params, final OnBleRevChannelListener revChannelListener) {
        BeaconActivator controller = ControllerManager.getInstance().findController(uuid);
        if (controller == null) {
            L.d(TAG, "[revChannel] controller is null.");
            return;
        }
        if (controller instanceof BleDeviceController) {
            controller.sendDpCommand(deviceType, params, new DpCommandListener() {
                @Override
                public void onSuccess(Object response) {
                    if (revChannelListener != null) {
                        revChannelListener.onSuccess(response);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (revChannelListener != null) {
                        revChannelListener.onFailure(errorCode, errorMsg);
                    }
                }
            });
        } else {
            L.e(TAG, "[revChannel] not support.");
        }
    }

    @Override
    public void sendChannel(String uuid, int deviceType, Map<String, Object> params, final OnBleSendChannelListener sendChannelListener) {
        BeaconActivator controller = ControllerManager.getInstance().findController(uuid);
        if (controller == null) {
            L.d(TAG, "[sendChannel] controller is null.");
            return;
        }
        if (controller instanceof BleDeviceController) {
            controller.sendDpCommandAsync(deviceType, params, new ConfigCallback() {
                @Override
                public void onSuccess() {
                    if (sendChannelListener != null) {
                        sendChannelListener.onSuccess();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (sendChannelListener != null) {
                        sendChannelListener.onFailure(errorCode, errorMsg);
                    }
                }
            });
        } else {
            L.e(TAG, "[sendChannel] not support.");
        }
    }

    @Override
    public void disconnectDevice(String uuid) {
        BeaconActivator controller = ControllerManager.getInstance().findController(uuid);
        if (controller == null) {
            L.d(TAG, "[disconnectDevice] controller is null.");
            return;
        }
        if (controller instanceof BleDeviceController) {
            controller.disconnect();
        } else {
            L.e(TAG, "[disconnectDevice] not support.");
        }
    }

    @Override
    public void updateControllerBean(String uuid, BleControllerUpdateBean updateParams) {
        BeaconActivator controller = ControllerManager.getInstance().findController(uuid);
        if (controller == null) {
            L.d(TAG, "[updateControllerBean] controller is null.");
            return;
        }
        if (controller instanceof BleDeviceController) {
            // Only devName, loginKey and devId from updateParams go into the bean passed to
            // updateController.
            controller.updateController(new ControllerBean.Builder()
                    .devName(updateParams.devName)
                    .loginKey(updateParams.loginKey)
                    .devId(updateParams.devId)
                    .build());
        } else {
            L.e(TAG, "[updateControllerBean] not support.");
        }
    }

    @Override
    public void registerMultiModeDevStatusListener(String uuid, final OnBleMultiModeDevStatusListener onBleMultiModeDevStatusListener) {
        // A null listener returns before any lookup, since its hashCode is the map key.
        if (onBleMultiModeDevStatusListener == null) return;
        BeaconActivator controller = ControllerManager.getInstance().findController(uuid);
        if (controller == null) {
            L.d(TAG, "[registerMultiModeDevStatusListener] controller is null.");
            return;
        }
        if (controller instanceof BleDeviceController) {
            // The wrapper forwards each connection state code from the controller unchanged as an
            // activator status.
            ConnectStateListener connectStateListener = new ConnectStateListener() {
                @Override
                public void onStateChanged(int status) {
                    onBleMultiModeDevStatusListener.onActivatorStatusChanged(status);
                }
            };
            controller.addConnectListener(connectStateListener);
            // Stores the wrapper under the listener's hashCode so that unregistering can hand back
            // the exact object the controller holds.
            multiModeDevStatusListenerMap.put(onBleMultiModeDevStatusListener.hashCode(), connectStateListener);
        } else {
            L.e(TAG, "[registerMultiModeDevStatusListener] not support.");
        }
    }


    @Override
    public void unregisterMultiModeDevStatusListener(String uuid, OnBleMultiModeDevStatusListener onBleMultiModeDevStatusListener) {
        if (onBleMultiModeDevStatusListener == null) return;
        BeaconActivator controller = ControllerManager.getInstance().findController(uuid);
        if (controller == null) {
            L.d(TAG, "[unregisterMultiModeDevStatusListener] controller is null.");
            return;
        }
        if (controller instanceof BleDeviceController) {
            // Looks up the wrapper by the same hashCode key used at registration and asks the
            // controller to drop it.
            ConnectStateListener connectStateListener = multiModeDevStatusListenerMap.get(onBleMultiModeDevStatusListener.hashCode());
            controller.removeConnectListener(connectStateListener);
        } else {
            L.e(TAG, "[unregisterMultiModeDevStatusListener] not support.");
        }

    }

}
