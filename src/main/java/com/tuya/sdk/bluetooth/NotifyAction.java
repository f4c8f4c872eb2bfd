/*
 * Enables notifications on one characteristic through BleRequestSender and reports the result
 * through callback once. startAction arms a 10 second timeout message that reports an error; a
 * result from the request cancels it, and success is then delivered 300 ms later as message 102,
 * while a failure is reported at once. destroy drops the callback, so messages handled afterwards
 * do nothing.
 */
package com.tuya.sdk.bluetooth;

import android.os.Message;

/**
 * 开启通知
 */
public class NotifyAction extends BleAction {
    public static final String TAG = "tyble_BleNotifyAction";
    public ConfigObserver notifyRequest;
    public ConfigItem.ConfigItemSpec characteristic;
    public ResultCallback<Boolean> callback;
    public String mac;


    public NotifyAction(String mac, ConfigObserver notifyRequest, ConfigItem.ConfigItemSpec chara,
                        ResultCallback<Boolean> callback) {
        this.mac = mac;
        this.characteristic = chara;
        this.notifyRequest = notifyRequest;
        this.callback = callback;
    }

    @Override
    public void destroy() {
        callback = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                // Each case clears callback after reporting, so the timeout error and the delayed
                // success cannot both reach the caller.
                if (null != callback) {
                    callback.onError(205104, "MSG_NOTIFY_ERROR_NOTIFY");
                    callback = null;
                }
                break;
            case 102:
                if (null != callback) {
                    callback.onSuccess(true);
                    callback = null;
                }
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void startAction() {
        handler.sendEmptyMessageDelayed(101, 10000L);
        BleLogger.i(TAG, "startAction: ");
        BleRequestSender.getInstance().enableNotify(notifyRequest, mac, characteristic.serviceUuid,
                characteristic.characteristicUuid, new NotifyCallback() {
                    @Override
                    public void onNotifyResult(int code) {
                        BleLogger.i(TAG, "onBleNotifyCallback: code = " + code + ", actionResponse= " + callback);
                        // Removing every pending message cancels the 10 second timeout, so a
                        // result reported here cannot be followed by the timeout error.
                        handler.removeCallbacksAndMessages(null);
                        if (code == 0) {
                            handler.sendEmptyMessageDelayed(102, 300L);
                        } else {
                            if (callback != null) {
                                callback.onError(205104, "MSG_NOTIFY_ERROR_NOTIFY");
                                callback = null;
                            }
                        }
                    }
                });
    }
}
