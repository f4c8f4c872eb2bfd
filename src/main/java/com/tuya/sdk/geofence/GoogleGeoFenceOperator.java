/*
 * Registers and removes circular Play services geofences and keeps a local list of registered
 * fence ids through methods inherited from BaseTuyaGeoFence. Adding a fence checks fine location
 * permission, skips ids already in the local list, removes any stale registration under the same
 * id, then adds it. The local list gains the id only after Play services confirms the add. Server
 * fences are converted from their JSON extra info into LocationInfo before taking the same path.
 * All fences share one cached broadcast PendingIntent aimed at GeoFenceReceiver, and the client is
 * created lazily.
 */
package com.tuya.sdk.geofence;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.tuya.sdk.geofence.google.GeoFenceReceiver;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.sdk.bean.scene.ConditionExtraInfoBean;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.ITuyaGeoFenceOperate;
import com.tuya.smart.sdk.api.OnTuyaGeoFenceStatusListener;
import com.tuya.smart.sdk.bean.LocationInfo;
import com.tuya.smart.sdk.bean.TuyaGeoFence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleGeoFenceOperator extends BaseTuyaGeoFence implements ITuyaGeoFenceOperate {
    public static final String TAG = GoogleGeoFenceOperator.class.getSimpleName();
    /**
     * Created lazily by whichever method needs it first, then reused by all of them.
     */
    public GeofencingClient geofencingClient;

    /**
     * Cached by getGeofencePendingIntent, so adds and remove-all use the same intent.
     */
    public PendingIntent pendingIntent;

    /**
     * Application context captured when the instance is built. It is used for the client, the
     * intent and the first permission check.
     */
    public Context context = TuyaBaseSdk.getApplication();

    public static volatile GoogleGeoFenceOperator instance = null;

    /**
     * Uses the same double-checked locking as the other singletons: volatile publication plus a
     * second null check inside the lock yields one instance.
     */
    public static ITuyaGeoFenceOperate getInstance() {
        if (instance == null) {
            synchronized (GoogleGeoFenceOperator.class) {
                if (instance == null) {
                    instance = new GoogleGeoFenceOperator();
                }
            }
        }
        return instance;
    }

    @Override
    public void addAllGeoFence(List<TuyaGeoFence> fences) {
        // Each fence goes through addFenceFromRemote, which drops fences lacking an id or
        // coordinates and reports results only to the log.
        for (TuyaGeoFence fence : fences) {
            addFenceFromRemote(fence);
        }
    }

    @Override
    public void addGeoFence(int transitionType, LocationInfo locationInfo, OnTuyaGeoFenceStatusListener statusListener) {
        try {
            // The request id is the fence id, so transition events later carry it back through
            // getRequestId. NEVER_EXPIRE keeps the fence until it is removed, and the radius is in
            // metres.
            final Geofence geofence = new Geofence.Builder()
                    .setRequestId(locationInfo.getGeoFenceId())
                    .setCircularRegion(
                            locationInfo.getLat(),
                            locationInfo.getLng(),
                            locationInfo.getGeoFenceRadius()
                    )
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(transitionType)
                    .build();
            int permissionState = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                // An id already in the local list counts as success without touching Play
                // services.
                if (isExistGeoFenceByLocal(locationInfo.getGeoFenceId())) {
                    L.d(TAG, locationInfo.getGeoFenceId() + " is already register");
                    statusListener.onSuccess();
                    return;
                }
                // A stale registration under this id is cleared before adding. This runs
                // asynchronously, so the add happens later on one of these callbacks.
                removeGeoFence(locationInfo.getGeoFenceId(), new OnTuyaGeoFenceStatusListener() {
                    @Override
                    public void onFail(Exception e) {
                        //移除失败时仍继续添加
                        startAddGeoFence(GoogleGeoFenceOperator.this, geofence, locationInfo, statusListener);
                    }

                    @Override
                    public void onSuccess() {
                        //移除本地后继续添加
                        startAddGeoFence(GoogleGeoFenceOperator.this, geofence, locationInfo, statusListener);
                    }
                });
            } else {
                L.d(TAG, "android.permission.ACCESS_FINE_LOCATION is denied");
                // Without the permission nothing is removed or added, and the listener fails at
                // once.
                statusListener.onFail(new Exception("android.permission.ACCESS_FINE_LOCATION is denied"));
            }
        } catch (Exception e) {
            // Builder errors, such as a null request id, land here and go to the listener.
            statusListener.onFail(e);
        }

    }

    @Override
    public int getGeoFenceCount() {
        // Counts the local id list, which reflects only adds and removes confirmed through this
        // class, not a fresh query of Play services.
        return getGeoFenceIds().size();
    }

    @Override
    public void removeAllGeoFence(final OnTuyaGeoFenceStatusListener statusListener) {
        try {
            if (geofencingClient == null) {
                geofencingClient = LocationServices.getGeofencingClient(context);
            }
            // Removing by PendingIntent drops every fence registered with this shared intent in
            // one call.
            geofencingClient.removeGeofences(getGeofencePendingIntent())
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (statusListener != null) {
                                statusListener.onFail(e);
                            }
                            L.d(getTag(), "geofence remove all fail " + e.toString());
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            if (statusListener != null) {
                                statusListener.onSuccess();
                            }
                            // The local list is cleared only after Play services confirms; on
                            // failure it keeps its ids.
                            clearLocalGeoFences(GoogleGeoFenceOperator.this);
                            L.d(getTag(), "geofence remove all success");
                        }
                    });
        } catch (Exception e) {
            statusListener.onFail(e);
        }

    }

    @Override
    public void removeGeoFence(final String fenceId, final OnTuyaGeoFenceStatusListener statusListener) {
        try {
            if (geofencingClient == null) {
                geofencingClient = LocationServices.getGeofencingClient(context);
            }
            // Removal by id takes a list, so the single id is wrapped in one.
            List<String> ids = new ArrayList<>();
            ids.add(fenceId);
            geofencingClient.removeGeofences(ids)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (statusListener != null) {
                                statusListener.onFail(e);
                            }
                            L.d(getTag(), fenceId + " geofence remove fail" + e.toString());
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            if (statusListener != null) {
                                statusListener.onSuccess();
                            }
                            // The id leaves the local list only on success. A failed removal
                            // therefore still counts toward getGeoFenceCount and still makes
                            // addGeoFence skip that id.
                            removeLocalGeoFence(GoogleGeoFenceOperator.this, fenceId);
                            L.d(getTag(), fenceId + " geofence remove success");
                        }
                    });
        } catch (Exception e) {
            if (statusListener != null) {
                statusListener.onFail(e);
            }
        }
    }

    public static String getTag() {
        return TAG;
    }

    private GeofencingRequest buildGeofencingRequest(Geofence geofence) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // INITIAL_TRIGGER_ENTER makes Play services fire an enter event right away if the device
        // is already inside the fence when it is added.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofence(geofence);
        return builder.build();
    }

    private PendingIntent getGeofencePendingIntent() {
        // After the first call the cached intent is returned, so every add and the remove-all call
        // refer to the same broadcast target.
        if (pendingIntent != null) {
            return pendingIntent;
        }
        Intent intent = new Intent(context, GeoFenceReceiver.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Location services fill in the geofence event extras, so the intent must stay mutable.
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        // Request code 0 and the explicit receiver class identify the intent. FLAG_UPDATE_CURRENT
        // keeps an existing matching intent and refreshes its extras.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
        return pendingIntent;
    }

    private void addGeoFenceToClient(
            Geofence geofence,
            final LocationInfo locationInfo,
            final OnTuyaGeoFenceStatusListener statusListener
    ) {
        if (geofencingClient == null) {
            geofencingClient = LocationServices.getGeofencingClient(context);
        }
        //这里只判断是否有前台定位权限（是否同意精确定位）
        int permissionState = ActivityCompat.checkSelfPermission(TuyaBaseSdk.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is checked again here because the add runs from a removal callback, after
        // time may have passed since the check in addGeoFence.
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            geofencingClient.addGeofences(buildGeofencingRequest(geofence), getGeofencePendingIntent())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            L.d(getTag(), locationInfo.getGeoFenceId() + " geofence add success");
                            // Recording the id only after success keeps the local list limited to
                            // fences Play services accepted.
                            addLocalGeoFence(GoogleGeoFenceOperator.this, locationInfo.getGeoFenceId());
                            if (statusListener != null) {
                                statusListener.onSuccess();
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            L.d(getTag(), locationInfo.getGeoFenceId() + " geofence add fail " + e.toString());
                            if (statusListener != null) {
                                statusListener.onFail(e);
                            }
                        }
                    });
        } else {
            statusListener.onFail(new Exception("ACCESS_FINE_LOCATION is false"));
        }
    }

    private void addFenceFromRemote(TuyaGeoFence fence) {
        // Fences without an id are skipped silently.
        if (fence.getFenceId() == null) return;
        final LocationInfo locationInfo = new LocationInfo();
        locationInfo.setGeoFenceId(fence.getFenceId());
        // extraInfo is parsed as JSON by fastjson. A usable value looks like
        // {"center":{"latitude":30.2,"longitude":120.1},"radius":200}, and a missing center or
        // coordinate drops the fence with no log.
        final ConditionExtraInfoBean extraInfoBean = JSON.parseObject(fence.getExtraInfo(), ConditionExtraInfoBean.class);
        if (null != extraInfoBean) {
            Map<String, Double> center = extraInfoBean.getCenter();
            if (null != center) {
                Double lat = center.get("latitude");
                Double lng = center.get("longitude");
                if (null != lat && null != lng) {
                    locationInfo.setLat(lat);
                    locationInfo.setLng(lng);
                    locationInfo.setGeoFenceRadius(extraInfoBean.getRadius());
                    // Any expr containing the text enter selects an enter fence. Every other expr,
                    // for example one containing exit, selects exit.
                    final int transition = fence.getExpr().contains("enter") ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                    addGeoFence(transition, locationInfo, new OnTuyaGeoFenceStatusListener() {
                        @Override
                        public void onFail(Exception e) {
                            // Outcomes for server fences are only logged, and no caller is told.
                            L.d(getTag(), locationInfo.getGeoFenceId() + (transition == Geofence.GEOFENCE_TRANSITION_ENTER ? " enter" : " exit") + " add GeoFence Fail");
                        }

                        @Override
                        public void onSuccess() {
                            L.d(getTag(), locationInfo.getGeoFenceId() + (transition == Geofence.GEOFENCE_TRANSITION_ENTER ? " enter" : " exit") + " add GeoFence success");
                        }
                    });
                }
            }
        }
    }


    /**
     * The static helpers below only forward to instance methods, and the anonymous listeners call
     * them with GoogleGeoFenceOperator.this.
     */
    public static void startAddGeoFence(GoogleGeoFenceOperator googleGeoFenceOperator, Geofence geofence,
                                         LocationInfo locationInfo, OnTuyaGeoFenceStatusListener statusListener) {
        googleGeoFenceOperator.addGeoFenceToClient(geofence, locationInfo, statusListener);
    }

    public static void addLocalGeoFence(GoogleGeoFenceOperator googleGeoFenceOperator, String fenceId) {
        googleGeoFenceOperator.addGeoFenceByLocal(fenceId);
    }

    public static void removeLocalGeoFence(GoogleGeoFenceOperator googleGeoFenceOperator, String fenceId) {
        googleGeoFenceOperator.removeGeoFenceByLocal(fenceId);
    }

    public static void clearLocalGeoFences(GoogleGeoFenceOperator googleGeoFenceOperator) {
        googleGeoFenceOperator.clearLocalGeoFenceIds();
    }
}
