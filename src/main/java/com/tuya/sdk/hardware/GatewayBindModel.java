/*
 * Runs the gateway binding flow's server requests through one BusinessApi and reports each outcome
 * to the base model as a numbered message. bindDevice looks up one gateway, bindGateways binds a
 * list and returns the ids that were not bound, and activate fetches the devices activated under a
 * password. activateWithTimeout reports to a callback supplied by the caller instead. setCallback
 * links an EventTracker so its unique id goes to the requests and bindDevice can record steps, and
 * onDestroy tears down the request object.
 */
package com.tuya.sdk.hardware;

import android.content.Context;

import com.tuya.sdk.config.bean.GwBindResultBean;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.config.bean.ConfigErrorRespBean;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.interior.config.bean.ConfigDevResp;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 网关配网model
 **/
public class GatewayBindModel extends BaseModel implements ActivatorModel {
    public static final String TAG = "ECBindModel";

    /**
     * A single request object is shared by every call; setCallback gives it the event id and
     * onDestroy releases it.
     */
    public BusinessApi request = new BusinessApi();

    /**
     * These are the codes passed to resultSuccess and resultError. Each request has its own
     * success and failure pair, and only activate sends ERROR_DEVICES.
     */
    public static final int QUERY_DEV_FAILED = 0;
    public static final int QUERY_DEV_SUCCESS = 1;
    public static final int BIND_FAILED = 6;
    public static final int BIND_SUCCESS = 7;
    public static final int CONFIG_FAILED = 8;
    public static final int CONFIG_SUCCESS = 9;
    public static final int GW_LIST_FAILED = 16;
    public static final int GW_LIST_SUCCESS = 17;
    public static final int ERROR_DEVICES = 18;

    public EventTracker tracker;

    public GatewayBindModel(Context context, SafeHandler mHandler) {
        super(context, mHandler);
    }

    @Override
    public void onDestroy() {
        request.onDestroy();
    }

    @Override
    public void setCallback(EventTracker callback) {
        // callback must not be null, because its unique id is read at once and copied into the
        // requests.
        this.tracker = callback;
        request.setEventId(callback.getUniqueId());
    }

    @Deprecated
    public void listGwDevices(String gwId) {
        request.listGwDevices(gwId, new Business.ResultListener<ArrayList<GwDevResp>>() {
            @Override
            public void onFailure(BusinessResponse error, ArrayList<GwDevResp> data, String s) {
                resultError(GW_LIST_FAILED, error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<GwDevResp> data, String s) {
                // A null list becomes empty, so a successful listing always posts a list, and the
                // response's t value is stamped on each device as its cache time.
                ArrayList<GwDevResp> list = data;
                if (list == null) {
                    list = new ArrayList<>();
                }
                for (GwDevResp devResp : list) {
                    devResp.setUpdateCacheTime(bizResponse.getT());
                }
                resultSuccess(GW_LIST_SUCCESS, list);
            }
        });
    }

    @Override
    public void bindDevice(String uuid, String productKey) {
        L.d(TAG, "queryGwDevById");
        // The tracker is optional; without one, no steps are recorded.
        if (tracker != null) {
            Map<String, Object> values = new HashMap<>();
            values.put("step", "get_devinfo");
            tracker.trackEvent(null, values);
        }
        request.queryGwDevById(uuid, productKey, new Business.ResultListener<GwDevResp>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, GwDevResp gwDevResp, String s) {
                resultError(QUERY_DEV_FAILED, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                // Only the failure path records a second step; on success the device is posted
                // without one.
                if (tracker != null) {
                    Map<String, Object> values = new HashMap<>();
                    values.put("step", "get_devinfo_failure");
                    tracker.trackEvent(null, values);
                }

            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, GwDevResp gwDevResp, String s) {
                // Stamps the response's t value as the device's cache update time before posting
                // it.
                gwDevResp.setUpdateCacheTime(bizResponse.getT());
                resultSuccess(QUERY_DEV_SUCCESS, gwDevResp);
            }
        });


    }

    @Override
    public void bindGateways(ArrayList<String> ids, final String productKey) {
        L.d(TAG, "bindGWByGwIds");
        // Kept final so the success callback can compare the requested ids with the returned
        // results.
        final ArrayList<String> gwIds = ids;
        request.bindGwByGwIds(ids, productKey, new Business.ResultListener<ArrayList<GwBindResultBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<GwBindResultBean> gwDevResp, String s) {
                resultError(BIND_FAILED, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse result, ArrayList<GwBindResultBean> gwDevResp, String s) {
                ArrayList<GwBindResultBean> list = gwDevResp;
                if (list == null) {
                    list = new ArrayList<>();
                }
                // A requested id counts as failed when no returned bean has the same gwId. For
                // example, ids [a, b, c] with results for a and c give failures [b], and a null
                // result makes every id a failure. BIND_SUCCESS therefore carries the failures,
                // which is empty when all were bound.
                ArrayList<String> failures = new ArrayList<>();
                for (String gwId : gwIds) {
                    boolean isFailed = true;
                    for (GwBindResultBean bindResultBean : list) {
                        if (bindResultBean.getGwId().equals(gwId)) {
                            isFailed = false;
                            break;
                        }
                    }
                    if (isFailed) {
                        failures.add(gwId);
                    }
                }
                resultSuccess(BIND_SUCCESS, failures);
            }
        });
    }

    @Override
    public void activate(String password) {
        request.queryActivatedDevices(password, new Business.ResultListener<ConfigDevResp>() {

            @Override
            public void onFailure(BusinessResponse bizResponse, ConfigDevResp result, String s) {
                resultError(CONFIG_FAILED, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ConfigDevResp result, String s) {

                // A null success list becomes empty, so CONFIG_SUCCESS is posted even when nothing
                // was activated; each device's id is also stored as its gwId.
                ArrayList<GwDevResp> devices = result.getSuccessDevices();
                if (devices == null) {
                    devices = new ArrayList<>();
                }
                for (GwDevResp devResp : devices) {
                    devResp.setGwId(devResp.getId());
                    devResp.setUpdateCacheTime(bizResponse.getT());
                }
                resultSuccess(CONFIG_SUCCESS, devices);
                // ERROR_DEVICES follows CONFIG_SUCCESS as a second message, sent only when the
                // server named at least one failed device.
                ArrayList<ConfigErrorRespBean> errorDevices = result.getErrorDevices();
                if (errorDevices != null && errorDevices.size() > 0) {
                    resultSuccess(ERROR_DEVICES, result.getErrorDevices());
                }
            }
        });
    }

    @Override
    public void activateWithTimeout(String token, Long timeout, final IResultCallback resultCallback) {
        L.d(TAG, "bindDevGroup");
        // Reports straight to resultCallback rather than through the codes above; the Boolean
        // result is not read, and a null callback drops the outcome.
        request.bindDevGroup(token, timeout, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean result, String s) {
                if (resultCallback != null) {
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }
        });
    }
}
