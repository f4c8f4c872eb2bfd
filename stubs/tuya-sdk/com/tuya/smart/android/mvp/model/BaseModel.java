package com.tuya.smart.android.mvp.model;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;

/** Stand-in for the Tuya SDK's model base: the context and the handler a model reports through. */
public abstract class BaseModel {
    public Context mContext;
    public SafeHandler mHandler;

    public BaseModel(Context context, SafeHandler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    public abstract void onDestroy();
}
