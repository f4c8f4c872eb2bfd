/*
 * Exposes server-backed geofence operations through a lazily created singleton.
 * batchRegisterGeoFenceFromRemote fetches the fences from the server and hands a non-empty list to
 * the caller's listener. report sends an enter or exit action for one fence and only logs the
 * outcome. Each call builds a fresh GeoFenceBusiness, so no request state is shared between calls.
 */
package com.tuya.sdk.geofence;

import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.ITuyaGeoFence;
import com.tuya.smart.sdk.api.OnTuyaGeoFencesListener;
import com.tuya.smart.sdk.bean.TuyaGeoFence;

import java.util.ArrayList;

public class GeoFenceManager implements ITuyaGeoFence {
    public static final String TAG = GeoFenceManager.class.getSimpleName();
    public static volatile GeoFenceManager instance=null;

    public static ITuyaGeoFence getInstance() {
        // This is double-checked locking. The volatile field lets the unlocked first check see a
        // fully built instance. The second check inside the lock stops two threads that both saw
        // null from creating two managers.
        if (instance == null) {
            synchronized (GeoFenceManager.class) {
                if (instance == null) {
                    instance = new GeoFenceManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void batchRegisterGeoFenceFromRemote(final OnTuyaGeoFencesListener callback) {
        new GeoFenceBusiness().queryFences(new Business.ResultListener<ArrayList<TuyaGeoFence>>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<TuyaGeoFence> fences, String s) {
                // Failures are logged with their code and message, and the listener receives only
                // the message.
                L.d(TAG, businessResponse.getErrorCode() + " " + businessResponse.getErrorMsg());
                if (callback != null) {
                    callback.onError(businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<TuyaGeoFence> fences, String s) {
                L.d(TAG, businessResponse.getResult());
                if (fences != null && fences.size() > 0) {
                    if (callback != null) {
                        callback.onSuccess(fences);
                    }
                }
            }
        });
    }

    @Override
    public void report(final String fenceId, final String action) {
        final GeoFenceBusiness geoFenceBusiness = new GeoFenceBusiness();
        // A null or empty fence id skips the request entirely, with nothing logged and no
        // callback.
        if (!TextUtils.isEmpty(fenceId)) {
            geoFenceBusiness.reportFence(fenceId, action, new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                    L.d(TAG, fenceId + " " + action + " report onFailure");
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                    L.d(TAG, fenceId + " " + action + " report onSuccess");
                }
            });
        }
    }
}
