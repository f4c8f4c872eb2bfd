package com.tuya.sdk.hardware;

import android.content.Context;

import com.tuya.smart.android.mvp.presenter.BasePresenter;

/** Part of the Tuya SDK's pairing layer that the first commit lacks: a search that a pairing runs; written from its callers. */
public abstract class BaseActivator extends BasePresenter {
    public GatewayBinder gatewayBinder;

    public BaseActivator(Context context) {
        super(context);
    }

    public abstract void startSearch();

    public abstract void stopSearch();

    public interface OldDeviceListener {
        void onOldDeviceActive(String deviceId);
    }

    public interface GatewayBinder {
        void bindGateway(String gwId);
    }
}
