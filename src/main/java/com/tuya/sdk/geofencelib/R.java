package com.tuya.sdk.geofencelib;

public final class R {
}
