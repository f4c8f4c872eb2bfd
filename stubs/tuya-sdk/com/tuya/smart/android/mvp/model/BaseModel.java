package com.tuya.smart.android.mvp.model;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;

/** Stand-in for the Tuya SDK's model base: the context and the handler a model reports through. */
public abstract class BaseModel {
    public Context mContext;
    public SafeHandler mHandler;

    public BaseModel(Context context) {
        this(context, null);
    }

    public BaseModel(Context context, SafeHandler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    public abstract void onDestroy();

    /** Tells the handler that request `what` succeeded, with a Result holding its answer (getObj) as obj. */
    protected void resultSuccess(int what, Object obj) {
        if (mHandler != null) {
            Result result = new Result();
            result.obj = obj;
            mHandler.sendMessage(mHandler.obtainMessage(what, result));
        }
    }

    /** Tells the handler that request `what` failed, with a Result holding the code and message as obj. */
    protected void resultError(int what, String errorCode, String error) {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(what, new Result(errorCode, error)));
        }
    }
}
