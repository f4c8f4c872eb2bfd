package com.tuya.sdk.geofence.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.tuya.sdk.geofence.GeoFenceTransitionReporter;

/**
 * Part of the Tuya SDK's geofence layer that the first commit lacks; written from its callers: the receiver of
 * GoogleGeoFenceOperator's PendingIntent, handing each fence that Play services triggered to GeoFenceTransitionReporter.
 */
public class GeoFenceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null || event.hasError() || event.getTriggeringGeofences() == null) {
            return;
        }
        for (Geofence geofence : event.getTriggeringGeofences()) {
            GeoFenceTransitionReporter.getInstance().reportTransition(event.getGeofenceTransition(), geofence);
        }
    }
}
