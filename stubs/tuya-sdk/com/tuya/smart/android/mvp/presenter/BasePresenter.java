package com.tuya.smart.android.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tuya.smart.android.common.utils.SafeHandler;

/** Part of the Tuya SDK's MVP base that the first commit lacks: a presenter with the handler its models report through; written from its callers. */
public class BasePresenter implements Handler.Callback {
    protected Context mContext;
    protected SafeHandler mHandler;

    public BasePresenter() {
        this(null);
    }

    public BasePresenter(Context context) {
        mContext = context;
        mHandler = new SafeHandler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
