package com.tuya.sdk.hardware;

import android.content.Context;

import com.tuya.smart.interior.config.ICheckDevActiveStatusByTokenListener;

/** Part of the Tuya SDK's pairing layer that the first commit lacks: the token search of a router pairing, with its statistics; written from its callers. */
public class TokenActiveChecker extends DeviceSearcher {
    private final RouteTracker routeTracker = new RouteTracker();

    public TokenActiveChecker(Context context, String token, ICheckDevActiveStatusByTokenListener listener) {
        super(context, token, listener);
    }

    public RouteTracker getRouteTracker() {
        return routeTracker;
    }
}
