package com.tuya.sdk.blelib;

import android.content.Context;

import com.tuya.sdk.blelib.connect.listener.BleConnectStatusListener;
import com.tuya.sdk.blelib.connect.options.BleConnectOptions;
import com.tuya.sdk.blelib.connect.response.BleConnectResponse;
import com.tuya.sdk.blelib.connect.response.BleMtuResponse;
import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import com.tuya.sdk.blelib.model.BleGattProfile;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement for the client of the Tuya SDK's BLE library (a fork of BluetoothKit). It hands each call to the
 * BluetoothKit replacement's client, which does the work over Android's GATT (one link per address, requests one at a
 * time, answers on the main thread), and turns its answers into the fork's shapes: notifications carry the address,
 * link status is 16 up and 32 down. Connect status: 0 disconnected, 1 connecting, 2 connected.
 */
public class BluetoothClient {
    public static final int STATUS_CONNECTED = com.inuker.bluetooth.library.BluetoothClient.STATUS_CONNECTED;

    private final com.inuker.bluetooth.library.BluetoothClient client;
    private final Map<BleConnectStatusListener, com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener> listeners =
            Collections.synchronizedMap(new HashMap<BleConnectStatusListener, com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener>());

    public BluetoothClient(Context context) {
        client = new com.inuker.bluetooth.library.BluetoothClient(context);
    }

    public void connect(String mac, BleConnectOptions options, final BleConnectResponse response) {
        com.inuker.bluetooth.library.connect.options.BleConnectOptions kitOptions =
                new com.inuker.bluetooth.library.connect.options.BleConnectOptions.Builder()
                        .setConnectRetry(options.connectRetry)
                        .setConnectTimeout(options.connectTimeout)
                        .setServiceDiscoverRetry(options.serviceDiscoverRetry)
                        .setServiceDiscoverTimeout(options.serviceDiscoverTimeout)
                        .build();
        client.connect(mac, kitOptions, new com.inuker.bluetooth.library.connect.response.BleConnectResponse() {
            @Override
            public void onResponse(int code, com.inuker.bluetooth.library.model.BleGattProfile data) {
                response.onResponse(code, data == null ? null : new BleGattProfile(data.getServices()));
            }
        });
    }

    public void disconnect(String mac) {
        client.disconnect(mac);
    }

    public int getConnectStatus(String mac) {
        return client.getConnectStatus(mac);
    }

    public void registerConnectStatusListener(String mac, final BleConnectStatusListener listener) {
        com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener kitListener =
                new com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener() {
                    @Override
                    public void onConnectStatusChanged(String mac, int status) {
                        listener.onConnectStatusChanged(mac, status == STATUS_CONNECTED_KIT
                                ? BleConnectStatusListener.STATUS_CONNECTED : BleConnectStatusListener.STATUS_DISCONNECTED);
                    }
                };
        listeners.put(listener, kitListener);
        client.registerConnectStatusListener(mac, kitListener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener kitListener = listeners.remove(listener);
        if (kitListener != null) {
            client.unregisterConnectStatusListener(mac, kitListener);
        }
    }

    public void notify(final String mac, UUID service, UUID character, final BleNotifyResponse response) {
        client.notify(mac, service, character, new com.inuker.bluetooth.library.connect.response.BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                response.onNotify(mac, service, character, value);
            }

            @Override
            public void onResponse(int code) {
                response.onResponse(code);
            }
        });
    }

    public void write(String mac, UUID service, UUID character, byte[] value, final BleWriteResponse response) {
        client.write(mac, service, character, value, new com.inuker.bluetooth.library.connect.response.BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (response != null) {
                    response.onResponse(code);
                }
            }
        });
    }

    /** The replacement writes every value with a response; the answer comes as for write. */
    public void writeNoRsp(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        write(mac, service, character, value, response);
    }

    /** The BluetoothKit replacement does not negotiate the MTU: the request fails, and the link keeps the default 23. */
    public void configMtu(String mac, int mtu, BleMtuResponse response) {
        response.onResponse(com.inuker.bluetooth.library.BluetoothClient.REQUEST_FAILED, null);
    }

    private static final int STATUS_CONNECTED_KIT = com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener.STATUS_CONNECTED;
}
