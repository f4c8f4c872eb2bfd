/*
 * Tracks one BleConnection per MAC address in a concurrent map. Connect creates the entry on first
 * use and reuses it afterwards, and the entry stays in the map after a disconnect. Disconnect and
 * state queries act only on an existing entry. Requests skip the map and go to a shared sender
 * singleton, and the constructor initializes the SDK singleton with the given context.
 */
package com.tuya.sdk.bluetooth;

import android.content.Context;

import com.tuya.sdk.ble.service.request.XRequest;

import java.util.concurrent.ConcurrentHashMap;

public class BleDeviceManager implements BleDeviceApi {

    public ConcurrentHashMap<String, BleConnection> connectionMap = new ConcurrentHashMap<>();

    public BleDeviceManager(Context context) {
        BleSdkInitializer.getInstance().init(context);
    }

    @Override
    public void connect(BleConnectParams connectParam, BleConnectCallback bleConnectCallback) {
        String mac = connectParam.mac;
        BleConnection connection = connectionMap.get(mac);
        if (connection == null) {
            connection = new BleConnection();
            connectionMap.put(mac, connection);
        }
        connection.connect(connectParam, bleConnectCallback);
    }

    @Override
    public void disconnectBleDevice(String mac) {
        BleConnection connection = connectionMap.get(mac);
        if (connection != null) {
            connection.disconnect(mac);
        }
    }

    @Override
    public void sendRequest(XRequest request) {
        BleRequestSender.getInstance().sendRequest(request);
    }

    @Override
    public int getConnectState(String mac) {
        BleConnection connection = connectionMap.get(mac);
        if (connection != null) {
            return connection.getConnectState(mac);
        }
        // 0 is returned for a MAC that has never been passed to connect.
        return 0;
    }
}
