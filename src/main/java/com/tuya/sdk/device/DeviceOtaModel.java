/*
 * Wraps a device's firmware-upgrade cloud calls in callback-style methods. Most methods forward to
 * one DeviceUpgradeApi request keyed by deviceId and relay its ResultListener outcome to the
 * caller's callback, ignoring that callback when it is null. getOtaInfo and startOta share state:
 * getOtaInfo stores the latest UpgradeInfoBean in upgradeInfo, and startOta confirms the upgrade
 * and, when the device is reachable over BLE, streams that firmware through the BLE plugin.
 * Progress and outcome of that transfer go to whichever IOtaListener is set when each event
 * arrives. onDestroy passes teardown to the API object.
 */
package com.tuya.sdk.device;

import android.content.Context;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.device.bean.HardwareUpgradeBean;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.interior.device.bean.OtaAutoUpgradeRespBean;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.ITuyaOta;

import java.util.ArrayList;
import java.util.List;

public class DeviceOtaModel extends BaseModel implements ITuyaOta {
    /**
     * The device these requests target; confirmUpgradeV1 is the only method here that takes its
     * ids from the caller instead.
     */
    public final String deviceId;
    /**
     * Created once per model and shared by every request.
     */
    public DeviceUpgradeApi upgradeBusiness;


    /**
     * The context and handler go to BaseModel unchanged; the API client is built here so it exists
     * before any request method runs.
     */
    public DeviceOtaModel(String deviceId,Context context, SafeHandler mHandler) {
        super(context, mHandler);
        this.deviceId = deviceId;
        upgradeBusiness = new DeviceUpgradeApi();
    }

    @Override
    public void onDestroy() {
        upgradeBusiness.onDestroy();
    }

    /**
     * Fails fast with code 11002 when DeviceManager no longer holds the device, so no request is
     * sent for a removed device; otherwise queries with deviceId in both id positions.
     */
    public void getHardwareUpgradeInfo(HardwareUpgradeCallback callback) {
        if (DeviceManager.getInstance().getDev(deviceId) == null) {
            callback.onError("11002", "device is removed");
            return;
        }
        upgradeBusiness.getHardwareUpgradeInfo(deviceId, deviceId, new Business.ResultListener<HardwareUpgradeBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, HardwareUpgradeBean bean, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, HardwareUpgradeBean bean, String apiName) {
                if (callback != null) {
                    callback.onSuccess(bean);
                }
            }
        });
    }

    /**
     * 确认升级
     */
    public void confirmUpgrade(OtaCallback callback) {
        // Sends deviceId as both id arguments; startOta relies on this call, so a failure here
        // ends that upgrade before any BLE transfer.
        upgradeBusiness.confirmUpgrade(deviceId, deviceId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bo, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bo, String apiName) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * 获取升级信息
     */
    public IOtaListener otaListener;

    /**
     * The listener is read each time an event fires rather than captured, so replacing it or
     * setting it to null midway redirects or silences the remaining events of a running startOta.
     */
    @Override
    public void setOtaListener(IOtaListener listener) {
        otaListener = listener;
    }

    /** The upgrade that getOtaInfo last answered, which startOta installs. */
    public UpgradeInfoBean upgradeInfo;

    /**
     * Confirms the upgrade with the cloud; a device connected over BLE then takes the firmware from
     * this phone (startBleOta), reporting its progress and end here; others report them with their
     * upgrade events. A refused confirmation is a failure of the upgrade.
     */
    @Override
    public void startOta() {
        confirmUpgrade(new OtaCallback() {
            @Override
            public void onSuccess() {
                final ITuyaBlePlugin ble = PluginManager.service(ITuyaBlePlugin.class);
                // Any of these ends the BLE path without notifying otaListener: no BLE plugin, no
                // prior successful getOtaInfo (upgradeInfo null), or the device not locally online
                // over BLE. getOtaInfo has to succeed before startOta for the BLE transfer to run.
                if (ble == null || upgradeInfo == null || !ble.getTuyaBleManager().isBleLocalOnline(deviceId)) {
                    return;
                }
                // Type is captured once so every progress, success and failure event carries the
                // same value even if getOtaInfo replaces upgradeInfo during the transfer; version
                // and URL are read at this point too.
                final int type = upgradeInfo.getType();
                ble.getTuyaBleManager().startBleOta(deviceId, type, upgradeInfo.getVersion(), upgradeInfo.getUrl(), new OnBleUpgradeListener() {
                    @Override
                    public void onUpgrade(int percent) {
                        // Percent is forwarded as the BLE manager reports it, e.g. onUpgrade(40)
                        // becomes onProgress(type, 40).
                        if (otaListener != null) {
                            otaListener.onProgress(type, percent);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (otaListener != null) {
                            otaListener.onSuccess(type);
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        if (otaListener != null) {
                            otaListener.onFailure(type, code, msg);
                        }
                    }
                });
            }

            @Override
            public void onError(String code, String error) {
                if (otaListener != null) {
                    // Confirmation failed, so no upgrade type was read; the failure is reported
                    // with type 0 and the cloud's code and message.
                    otaListener.onFailure(0, code, error);
                }
            }
        });
    }

    @Override
    public void getOtaInfo(IGetOtaInfoCallback iGetOtaInfoCallback) {
        upgradeBusiness.getUpgradeInfo(deviceId, deviceId, new Business.ResultListener<UpgradeInfoBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, UpgradeInfoBean bean, String apiName) {
                if (iGetOtaInfoCallback != null) {
                    iGetOtaInfoCallback.onFailure(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, UpgradeInfoBean bean, String apiName) {
                // Stored before the callback check, so the bean is kept for startOta even when no
                // callback is given, and a null bean clears any earlier one.
                upgradeInfo = bean;
                // A null bean sends nothing to the callback: neither onSuccess nor onFailure is
                // called.
                if (iGetOtaInfoCallback != null && bean != null) {
                    // The interface expects a list, so the single bean is wrapped in a one-element
                    // list.
                    List<UpgradeInfoBean> arrayList = new ArrayList<>();
                    arrayList.add(bean);
                    iGetOtaInfoCallback.onSuccess(arrayList);
                }
            }
        });

    }

    /**
     * Uses the gateway confirmation request, which takes only deviceId, and reports through
     * OtaCallback like confirmUpgrade.
     */
    public void resetUpgrade(final OtaCallback callback) {
        upgradeBusiness.confirmGatewayUpgrade(deviceId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bo, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bo, String apiName) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Hands the listener straight to the API, so null handling is up to the caller; the returned
     * list does not update upgradeInfo, so startOta still uses the bean from getOtaInfo.
     */
    public void getUpgradeInfos(Business.ResultListener<ArrayList<UpgradeInfoBean>> resultListener) {
        upgradeBusiness.getUpgradeInfoList(deviceId, resultListener);
    }

    /**
     * upgradeType goes to the confirmation request unchanged, and the result is reported through
     * UpgradeCallback.
     */
    public void confirmUpgradeByType(int upgradeType, final UpgradeCallback callback) {
        upgradeBusiness.confirmUpgradeByType(deviceId, upgradeType, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bo, String apiName) {
                if (callback != null) {
                    callback.onFailure(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bo, String apiName) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Unlike the other requests, targets the two ids the caller passes rather than deviceId.
     */
    public void confirmUpgradeV1(String devId, String otherDevId, final UpgradeCallback callback) {
        upgradeBusiness.confirmUpgradeV1(devId, otherDevId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bo, String apiName) {
                if (callback != null) {
                    callback.onFailure(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bo, String apiName) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * switchStatus goes to the request unchanged; this model does not check its range.
     */
    public void saveAutoUpgradeSwitch(int switchStatus, final UpgradeCallback callback) {
        upgradeBusiness.saveAutoUpgradeSwitch(deviceId, switchStatus, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bo, String apiName) {
                if (callback != null) {
                    callback.onFailure(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bo, String apiName) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void getAutoUpgradeSwitch(final ITuyaResultCallback<Integer> callback) {
        upgradeBusiness.getAutoUpgradeSwitch(deviceId, new Business.ResultListener<OtaAutoUpgradeRespBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, OtaAutoUpgradeRespBean otaRespBean, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, OtaAutoUpgradeRespBean otaAutoUpgradeRespBean, String apiName) {
                if (callback != null) {
                    // A null response bean yields 0 instead of null, so the callback always
                    // receives an Integer value.
                    callback.onSuccess(otaAutoUpgradeRespBean != null ? otaAutoUpgradeRespBean.getValue() : 0);
                }
            }
        });
    }

    /**
     * 取消升级
     */
    public void cancelUpgrade(int type, final UpgradeCallback callback) {
        // type is passed unchanged; this method does not touch the BLE manager, so it does not
        // stop a BLE transfer begun by startOta.
        upgradeBusiness.cancelUpgrade(deviceId, type, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bo, String apiName) {
                if (callback != null) {
                    callback.onFailure(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bo, String apiName) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Callback for the typed confirmation, V1 confirmation, auto-upgrade switch and cancel
     * requests; onFailure carries the cloud error code and message.
     */
    public interface UpgradeCallback {
        void onSuccess();

        void onFailure(String code, String error);
    }
}
