package com.tuya.sdk.bluetooth;

import java.util.Arrays;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// One device's link, as the P2/P1 delegates ask for it: BleConnectAction connects and checks the write and notify
// characteristics, NotifyAction turns the notifications on (they go to the params' observer), MtuConfigAction asks for
// the MTU; then the link counts as connected (2). A drop later, or a disconnect asked for, is told to the params'
// connect callback as "DISCONNECT".
public class BleConnection {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    private static final int MTU = 247;

    private BleConnectAction link;
    private NotifyAction notify;
    private MtuConfigAction mtu;
    private volatile int state = STATE_DISCONNECTED;
    private BleConnectParams params;

    public void connect(final BleConnectParams params, final BleConnectCallback callback) {
        release();
        this.params = params;
        state = STATE_CONNECTING;
        final BleConnectAction action = new BleConnectAction();
        link = action;
        ConfigItem target = new ConfigItem(params.mac, params.timeout, params.autoConnect,
                Arrays.asList(params.primaryItem, params.secondaryItem), params.extraItems);
        action.bind(target, new BleConnectCallback2() {
            @Override
            public void onConnectSuccess(String mac) {
                enableNotify(action, params, callback);
            }

            @Override
            public void onConnectError(String mac, int code, String label) {
                fail(action, callback, code, label);
            }

            @Override
            public void onDisconnected(String mac) {
                if (link != action) {
                    return;
                }
                boolean wasConnected = state == STATE_CONNECTED;
                state = STATE_DISCONNECTED;
                if (wasConnected && params.connectCallback != null) {
                    params.connectCallback.onConnectStatusChanged(mac, "DISCONNECT");
                } else if (!wasConnected) {
                    callback.onError2(205101, "MSG_CONN_ERROR_CONNECT_STAT");
                }
            }
        });
        action.startAction();
    }

    private void enableNotify(final BleConnectAction action, final BleConnectParams params, final BleConnectCallback callback) {
        notify = new NotifyAction(params.mac, params.configObserver, params.secondaryItem, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                mtu = new MtuConfigAction(params.mac, MTU, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer value) {
                        if (link == action) {
                            state = STATE_CONNECTED;
                            callback.onConnectSuccess2(params.mac, value);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        fail(action, callback, code, message);
                    }
                });
                mtu.startAction();
            }

            @Override
            public void onError(int code, String message) {
                fail(action, callback, code, message);
            }
        });
        notify.startAction();
    }

    private void fail(BleConnectAction action, BleConnectCallback callback, int code, String message) {
        if (link != action) {
            return;
        }
        release();
        callback.onError2(code, message);
    }

    private void release() {
        state = STATE_DISCONNECTED;
        if (notify != null) {
            notify.destroy();
            notify = null;
        }
        if (mtu != null) {
            mtu.destroy();
            mtu = null;
        }
        if (link != null) {
            BleConnectAction old = link;
            link = null;
            old.destroy();
        }
    }

    public void disconnect(String mac) {
        boolean wasConnected = state == STATE_CONNECTED;
        release();
        if (wasConnected && params.connectCallback != null) {
            params.connectCallback.onConnectStatusChanged(mac, "DISCONNECT");
        }
    }

    public int getConnectState(String mac) {
        return state;
    }
}
