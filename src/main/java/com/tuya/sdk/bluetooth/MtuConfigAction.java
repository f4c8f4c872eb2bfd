/*
 * Asks the BLE controller to set the MTU for one address, retrying once on failure, and reports
 * the result through callback at most once.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.sdk.blelib.connect.response.BleMtuResponse;

public class MtuConfigAction extends BleAction{
    public int mtu;// 修改 MTU
    public String mac;
    public ResultCallback<Integer> callback;
    public final static int MAX_RETRY = 2;
    public final static int DEFAULT_MTU = 23;

    public MtuConfigAction(String mac, int mtu,ResultCallback<Integer> callback) {
        this.mtu = mtu;
        this.mac = mac;
        this.callback = callback;
    }

    @Override
    public void destroy() {
        callback = null;
    }

    @Override
    public void startAction() {
        configMtu2(0);
    }

    // 失败时重试，重试次数用尽后回调默认 MTU
    private void configMtu2(int count) {
        // Attempts run for count 0 and 1 under MAX_RETRY of 2; after two failures the default MTU
        // of 23 is reported through onSuccess rather than onError.
        if (count < MAX_RETRY) {
            BleSdkInitializer.getInstance().getBleController().configMtu(mac, mtu, new BleMtuResponse() {
                @Override
                public void onResponse(int code, Integer data) {
                    if (code == 0) {
                        if (callback != null) {
                            callback.onSuccess(data);
                            // Nulling the callback, here and in destroy, keeps later responses
                            // from reporting again.
                            callback = null;
                        }
                    } else {
                        configMtu2(count + 1);
                    }
                }
            });
        } else {
            if (null != callback) {
                callback.onSuccess(DEFAULT_MTU);
                callback = null;
            }
        }
    }
}
