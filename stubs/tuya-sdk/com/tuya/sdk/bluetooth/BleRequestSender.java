package com.tuya.sdk.bluetooth;

import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;

import java.util.UUID;

/**
 * Stand-in for the Tuya SDK's sender of GATT requests. enableNotify turns on a characteristic's notifications through
 * the BLE library; what the device then notifies goes to the observer.
 */
public class BleRequestSender {
    private static final BleRequestSender INSTANCE = new BleRequestSender();

    public static BleRequestSender getInstance() {
        return INSTANCE;
    }

    public void enableNotify(final ConfigObserver observer, String mac, UUID service, UUID character, final NotifyCallback callback) {
        BleClient.getInstance().getOperator().notify(mac, service, character, new BleNotifyResponse() {
            @Override
            public void onNotify(String mac, UUID service, UUID character, byte[] value) {
                observer.onDataReceived(service, character, value);
            }

            @Override
            public void onResponse(int code) {
                callback.onNotifyResult(code);
            }
        });
    }
}
