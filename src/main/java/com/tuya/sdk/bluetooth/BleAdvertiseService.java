/*
 * Broadcasts a list of payloads as BLE advertisements one after another on the main looper.
 * startAdvertising replaces the queue under the lock and removes pending handler messages, so a
 * new list cancels what is left of the old one, including its scheduled stop. handleMessage then
 * takes one payload per message: a single payload is advertised once, while several are advertised
 * 1500 ms apart, and advertising stops 5000 ms after the last one. Below Lollipop the advertiser
 * is never created, and no advertising starts or stops.
 */
package com.tuya.sdk.bluetooth;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;

import com.tuya.smart.android.common.utils.L;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

public class BleAdvertiseService implements Handler.Callback {

    public static final String TAG = "TuyaBleAdvertiseService";

    public static final int LOOP_INTERVAL_MS = 1500;
    public static final int FINISH_DELAY_MS = 5000;

    public static final int MSG_START_SINGLE = 0x01;
    public static final int MSG_START_LOOP = 0x02;
    public static final int MSG_STOP = 0x03;

    public BleAdvertiser advertiser;
    public final Handler handler;
    public final Queue<byte[]> dataQueue;
    public final ReentrantLock lock = new ReentrantLock();

    public BleAdvertiseService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.advertiser = new BleAdvertiser();
        }
        dataQueue = new LinkedBlockingQueue<>();
        // The handler is bound to the main looper, so handleMessage and advertiseOnce run on the
        // main thread whichever thread calls startAdvertising.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public static class SingletonHolder {
        public static final BleAdvertiseService INSTANCE = new BleAdvertiseService();

        public static BleAdvertiseService getInstance() {
            return INSTANCE;
        }
    }

    public static BleAdvertiseService getInstance() {
        return SingletonHolder.getInstance();
    }

    public void startAdvertising(List<byte[]> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        lock.lock();
        try {
            dataQueue.clear();
            dataQueue.addAll(dataList);
            handler.removeCallbacksAndMessages(null);
            // The first message picks the mode: one payload gets a single start followed by a
            // stop, while more than one enters the timed loop.
            if (dataQueue.size() == 1) {
                handler.sendEmptyMessage(MSG_START_SINGLE);
            } else {
                handler.sendEmptyMessage(MSG_START_LOOP);
            }
        } finally {
            lock.unlock();
        }
    }

    private void advertiseOnce(byte[] data) {
        lock.lock();
        try {
            L.d(TAG, "startAdvertising,   data = " + ByteUtils4.toHexString(data));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Payload layout: bytes 2 to 9 become the 8-byte string passed as uuid, decoded
                // with the default charset, and bytes 12 to 27 become the service UUID. So data
                // needs at least 28 bytes.
                byte[] localKey = new byte[8];
                System.arraycopy(data, 2, localKey, 0, localKey.length);
                byte[] deviceId = new byte[16];
                System.arraycopy(data, 12, deviceId, 0, deviceId.length);
                ParcelUuid pUuid = ParcelUuid.fromString(ByteUtils4.toUuidString(deviceId).toLowerCase());
                String uuid = new String(localKey);
                advertiser.startAdvertising(pUuid, uuid);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_SINGLE: {
                byte[] data = dataQueue.poll();
                if (data != null) {
                    advertiseOnce(data);
                    handler.sendEmptyMessageDelayed(MSG_STOP, FINISH_DELAY_MS);
                }
                break;
            }

            case MSG_START_LOOP:
                byte[] data = dataQueue.poll();
                if (data != null) {
                    advertiseOnce(data);
                    // With three payloads, advertising starts at 0, 1500 and 3000 ms, and the stop
                    // comes at 8000 ms.
                    if (dataQueue.isEmpty()) {
                        handler.sendEmptyMessageDelayed(MSG_STOP, FINISH_DELAY_MS);
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_START_LOOP, LOOP_INTERVAL_MS);
                    }
                }
                break;

            case MSG_STOP:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    advertiser.stopAdvertising();
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
        // defines.
        return false;
    }
}
