package com.tuya.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Tuya SDK's handler that the models report through. */
public class SafeHandler extends Handler {
    public SafeHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
