/*
 * Turns a Play services geofence transition into a server report, or, when no user is logged in,
 * into removal of that fence. Only enter and exit transitions are handled, and the fence's request
 * id is passed on as the fence id. The geofence, user and operate plugins are looked up through
 * PluginManager on each call, and a missing plugin skips its step. A single shared instance is
 * reached through getInstance.
 */
package com.tuya.sdk.geofence;

import com.google.android.gms.location.Geofence;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.interior.api.ITuyaGeoFenceOperatePlugin;
import com.tuya.smart.interior.api.ITuyaGeoFencePlugin;
import com.tuya.smart.interior.api.ITuyaUserPlugin;
import com.tuya.smart.sdk.api.OnTuyaGeoFenceStatusListener;

/**
 * 围栏客户端上报
 */
public class GeoFenceTransitionReporter {
    public static final String TAG = "OooO0Oo";

    /**
     * Holder idiom: the JVM creates INSTANCE when Holder is first initialized. That happens on the
     * first getInstance call, so no explicit locking is needed.
     */
    public static class Holder {
        public static final GeoFenceTransitionReporter INSTANCE = new GeoFenceTransitionReporter();
    }

    public static String getTag() {
        return TAG;
    }

    public static GeoFenceTransitionReporter getInstance() {
        return GeoFenceTransitionReporter.Holder.INSTANCE;
    }

    public void reportTransition(int transitionType, final Geofence geofence) {
        final String transition;
        switch (transitionType) {
            case Geofence.GEOFENCE_TRANSITION_ENTER: {
                transition = "enter";
                break;
            }
            case Geofence.GEOFENCE_TRANSITION_EXIT: {
                transition = "exit";
                break;
            }
            // Any other type, such as dwell, is logged with its number, and the method returns
            // without reporting or removing anything.
            default:
                L.d(TAG, String.format("Geofence transition error: invalid transition type %1$d", transitionType));
                return;
        }
        ITuyaGeoFencePlugin plugin = PluginManager.service(ITuyaGeoFencePlugin.class);
        ITuyaUserPlugin userPlugin = PluginManager.service(ITuyaUserPlugin.class);
        // Reporting needs both plugins, a user instance and a logged-in user. If any of these is
        // missing, the else branch runs instead.
        if (null != plugin && null != userPlugin && null != userPlugin.getUserInstance() && userPlugin.getUserInstance().isLogin()) {
            //上报
            plugin.getGeoFenceInstance().report(geofence.getRequestId(), transition);
        } else {
            //登出状态，只移除围栏，不进行上报
            ITuyaGeoFenceOperatePlugin geoFenceOperatePlugin = PluginManager.service(ITuyaGeoFenceOperatePlugin.class);
            if (null != geoFenceOperatePlugin) {
                geoFenceOperatePlugin.getGeoFenceOperateInstance().removeGeoFence(geofence.getRequestId(),
                        new OnTuyaGeoFenceStatusListener() {
                            @Override
                            public void onFail(Exception e) {
                                L.d(GeoFenceTransitionReporter.getTag(), "user is logout,remove " + geofence.getRequestId() + " " + transition + " geofence Fail");
                            }

                            @Override
                            public void onSuccess() {
                                L.d(GeoFenceTransitionReporter.getTag(), "user is logout,remove " + geofence.getRequestId() + " " + transition + " geofence Success");
                            }
                        });
            }
        }
    }
}
