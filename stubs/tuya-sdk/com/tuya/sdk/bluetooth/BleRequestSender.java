package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.service.exception.BleConnectionException;
import com.tuya.sdk.ble.service.request.XRequest;
import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.UUID;

/**
 * Stand-in for the Tuya SDK's sender of GATT requests. enableNotify turns on a characteristic's notifications through
 * the BLE library; what the device then notifies goes to the observer. sendRequest writes requests one at a time, each
 * packet after the previous one's write answer, and then tells the request its outcome.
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

    private final ArrayDeque<XRequest> queue = new ArrayDeque<>();
    private XRequest current;

    public void sendRequest(XRequest request) {
        synchronized (queue) {
            queue.add(request);
            if (current != null) {
                return;
            }
        }
        next();
    }

    private void next() {
        XRequest request;
        synchronized (queue) {
            current = request = queue.poll();
        }
        if (request != null) {
            write(request, request.getPackets().iterator());
        }
    }

    private void write(final XRequest request, final Iterator<byte[]> packets) {
        if (!packets.hasNext()) {
            request.onSuccess();
            next();
            return;
        }
        BleClient.getInstance().getOperator().write(request.getMac(), request.getServiceUuid(), request.getCharacteristicUuid(),
                packets.next(), new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            write(request, packets);
                        } else {
                            request.onError(new BleConnectionException("write failed: " + code));
                            next();
                        }
                    }
                });
    }
}
