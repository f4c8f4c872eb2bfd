package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.service.exception.BleConnectionException;
import com.tuya.sdk.ble.service.request.XRequest;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// Writes BleBaseConnect's requests one at a time, packet after packet, each after the previous write's result.
public class WriteThread extends Thread {
    private static final long WRITE_TIMEOUT_MS = 5000;
    private final FrameTransport transport;
    private final LinkedBlockingQueue<XRequest> queue = new LinkedBlockingQueue<>();
    private final SynchronousQueue<Boolean> results = new SynchronousQueue<>();

    public WriteThread(FrameTransport transport) {
        super("tyble_WriteThread");
        this.transport = transport;
        setDaemon(true);
    }

    public void enqueue(XRequest request) {
        queue.offer(request);
    }

    public void onWriteResult(boolean success) {
        results.offer(success);
    }

    // Drops the requests that wait for a link that is gone.
    public void reset() {
        queue.clear();
    }

    @Override
    public void run() {
        while (true) {
            try {
                XRequest request = queue.take();
                boolean ok = true;
                for (byte[] packet : request.getPackets()) {
                    ok = transport.writeFrame(request.getServiceUuid(), request.getCharacteristicUuid(), packet)
                            && Boolean.TRUE.equals(results.poll(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS));
                    if (!ok) {
                        break;
                    }
                }
                if (ok) {
                    request.onSuccess();
                } else {
                    request.onError(new BleConnectionException("write failed"));
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
