/*
 * Sends commands to nearby devices by BLE advertising and matches their advertised replies,
 * keeping at most one pending request per MAC address. sendBeacon assigns a sequence number, makes
 * sure scanning is running, records the request, arms a timeout on a main-looper handler and
 * starts advertising the built frames. Scan results arrive in onDeviceFounded, get the pending
 * request's secret key applied, are filtered by isValidBeacon and are dispatched by handleBeacon
 * to the pong listener, the data-upload listener or the request's own callback. The requests and
 * timeoutTasks maps share the MAC key and are kept in step by cancelRequest and clearAll.
 */
package com.tuya.sdk.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.sdk.blescan.FilterTypeEnum;
import com.tuya.sdk.blescan.LeScanResponse;
import com.tuya.sdk.blescan.ScanLeBean;
import com.tuya.sdk.blescan.ScanRequest;
import com.tuya.sdk.blescan.TuyaBleScanner;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.TuyaBaseSdk;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves both as the scanner's response and as the handler's callback; handleBeacon, sendBeacon,
 * cancelRequest and clearAll lock on this instance, so a timeout firing on the main looper cannot
 * interleave with reply handling.
 */
public class BeaconConnector implements LeScanResponse, Handler.Callback {

    public static final String TAG = "tyble_TuyaBeaconConnector";
    public static final String MAC_PREFIX = "FFFFFFFFFF";
    public static final long RETRY_DELAY = 10000L;
    public static final long SCAN_DURATION = 30000L;

    /**
     * Time of the last scan start in milliseconds; scan stop and cancel reset it to 0 so the next
     * sendBeacon starts scanning again at once.
     */
    public long lastScanTime;
    /**
     * Built lazily once and reused, so removeScanRequest is handed the same object that
     * addScanRequest registered.
     */
    public ScanRequest scanRequest;

    /**
     * Pending requests keyed by MAC; sending again for a MAC replaces the earlier request and its
     * timeout.
     */
    public Map<String, BeaconRequest> requests;
    public Map<String, Runnable> timeoutTasks;
    public final Handler handler;
    public DpUploadListener dpUploadListener;
    public PongListener pongListener;


    public BeaconConnector() {
        handler = new SafeHandler(Looper.getMainLooper(), this);
        timeoutTasks = new ConcurrentHashMap<>();
        requests = new ConcurrentHashMap<>();
    }

    /**
     * With a timeout retry count of 2 the task resends at the first timeout (count becomes 1),
     * resends at the second (count 0) and reports failure at the third, removing the request.
     */
    private Runnable createTimeoutTask(BeaconRequest request) {
        return new Runnable() {
            @Override
            public void run() {
                int timeoutRetryCount = request.getTimeoutRetryCount();
                if (timeoutRetryCount <= 0) {
                    timeoutTasks.remove(request.getMac());
                    requests.remove(request.getMac());
                    notifyFailure(request, "error", "receive beacon timeout");
                } else {
                    L.i(TAG, "retry to send beacon request :" + request);
                    request.setTimeoutRetryCount(--timeoutRetryCount);
                    sendBeacon(request);
                }
            }
        };
    }

    private ScanRequest buildScanRequest() {
        if (scanRequest == null) {
            scanRequest = new ScanRequest.Builder().setType(FilterTypeEnum.ADD).setDuration(SCAN_DURATION).setTag("BeaconScanner")
                    .setResponse(this).build();
        }
        return scanRequest;
    }

    private void stopScanning() {
        TuyaBleScanner.newInstance(TuyaBaseSdk.getApplication()).removeScanRequest(buildScanRequest());
    }

    private void startScanning() {
        TuyaBleScanner.newInstance(TuyaBaseSdk.getApplication()).addScanRequest(buildScanRequest());
    }


    /**
     * Scans every pending request and is true as soon as one has cmd 2.
     */
    public boolean hasPendingRequest() {
        for (BeaconRequest request : requests.values()) {
            if (request.getCmd() == 2) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDeviceFounded(ScanLeBean bleDevice) {
        // The key is applied before isValidBeacon runs, so the checks see the bean after the
        // request's key has been applied.
        BeaconRecvBean originBean = BeaconParser.parse(bleDevice.scanRecord);
        BeaconRequest request = requests.get(originBean.getMac());
        if (request != null && !TextUtils.isEmpty(request.getSecretKey())) {
            BeaconParser.applySecretKey(originBean, request.getSecretKey());
        }
        if (!isValidBeacon(originBean)) {
            return;
        }
        L.i(TAG, "onReceiveBeacon , valid beacon = " + originBean);
        // Stores this sequence as the MAC's status, so isValidBeacon rejects any later beacon
        // whose sequence is equal or lower and a repeated advertisement is handled once.
        SequenceTracker.getInstance().setStatus(originBean.getMac(), originBean.getSequence());
        handleBeacon(originBean);
    }

    @Override
    public void onScanCancel() {
        lastScanTime = 0;
        L.d(TAG, "onScanCancel() called");
    }

    @Override
    public void onScanStart() {
        L.d(TAG, "onScanStart() called");
    }

    @Override
    public void onScanStop() {
        lastScanTime = 0;
        L.d(TAG, "onScanStop() called");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Nothing is handled here; the handler only runs posted timeout runnables.
        return false;
    }

    private synchronized void handleBeacon(BeaconRecvBean beacon) {
        int command = beacon.getCommand();
        byte[] body = beacon.getParams();
        BeaconReply reply = new BeaconReply(body);
        BeaconRequest request = requests.get(beacon.getMac());
        // The pong listener hears every valid beacon that has a pending request; command 4 with
        // status 2 then ends the request without further dispatch.
        if (pongListener != null && request != null) {
            pongListener.onPongReceived(beacon.getMac(), request.getDevId());
            if (command == 4 && reply.getStatus() == 2) {
                cancelRequest(request.getMac());
                return;
            }
        }
        // Sequence error: if the device reports sequence 15 while the local count is 10, the count
        // becomes 16 and the request is resent while its sn error retry count lasts; a report at
        // or below the local count changes nothing.
        if (command == 4 && reply.getStatus() == 0) {
            long recvSn = ByteUtils.readRange(reply.getBody(), 1, 3);
            L.i(TAG, "SN ERROR :  mac = " + beacon.getMac() + "    sn = " + recvSn);
            long currentSn = SequenceTracker.getInstance().getCount(beacon.getMac());
            if (currentSn < recvSn) {
                SequenceTracker.getInstance().setCount(beacon.getMac(), recvSn + 1);
                if (request != null) {
                    if (request.getSnErrorRetryCount() > 0) {
                        request.setSnErrorRetryCount(request.getSnErrorRetryCount() - 1);
                        sendBeacon(request);
                    }
                }
            }
        } else if (command == 6) {  //DP UPLOAD
            if (dpUploadListener != null) {
                if (request != null) {
                    dpUploadListener.onDpUpload(request.getDevId(), request.getSn(), body);
                }
            }
        } else {
            // Reached by any other command, including command 4 with a status other than 0 (or 2
            // when a pong listener and request exist); a true result from the callback ends the
            // request.
            L.i(TAG, "handleBeaconMessage beacon =  " + beacon);
            BeaconRequest beaconRequest = requests.get(beacon.getMac());
            if (beaconRequest == null) {
                return;
            }
            if (beaconRequest.getConfig() == null) {
                return;
            }
            boolean result = beaconRequest.getConfig().handleReply(command, reply);
            L.i(TAG, "handleBeaconMessage result =  " + result);
            if (result) {
                cancelRequest(beacon.getMac());
            }
        }
    }


    public void stop() {
        stopScanning();
    }

    private boolean isPrefixedMac(String mac) {
        if (mac == null) {
            return false;
        }
        return mac.startsWith(MAC_PREFIX);
    }

    private boolean isValidBeacon(BeaconRecvBean bean) {
        // A beacon counts only if it carries a command above 1, belongs to a pending MAC, has a
        // sequence above the last one seen and has a non-empty params array.
        return bean != null && bean.getCommand() != 1 && bean.getCommand() > 0 && requests.containsKey(bean.getMac())
                && SequenceTracker.getInstance().getStatus(bean.getMac()) < bean.getSequence()
                && bean.getParams() != null && bean.getParams().length != 0;
    }

    public void setDpUploadListener(DpUploadListener dpUploadListener) {
        this.dpUploadListener = dpUploadListener;
    }

    public void setPongListener(PongListener pongListener) {
        this.pongListener = pongListener;
    }

    public synchronized void sendBeacon(BeaconRequest beaconRequest) {
        if (beaconRequest == null || TextUtils.isEmpty(beaconRequest.getMac()) || TextUtils.isEmpty(beaconRequest.getSecretKey())) {
            notifyFailure(beaconRequest, "error", "invalid request");
            return;
        }
        // Requests with cmd 2 always go out with sequence 0.
        if (beaconRequest.getCmd() == 2) {
            beaconRequest.setSn(0L);
        } else {
            if (isPrefixedMac(beaconRequest.getMac())) {
                // keep the sequence within 24 bits
                beaconRequest.setSn((System.currentTimeMillis()) % 16777215);
                clearAll();
            } else {
                beaconRequest.setSn(SequenceTracker.getInstance().getAndIncrement(beaconRequest.getMac()));
            }
        }
        long now = System.currentTimeMillis();
        // Scanning is restarted at most once per 20000 ms unless a stop or cancel has reset
        // lastScanTime to 0.
        if (now - lastScanTime > 20000) {
            lastScanTime = now;
            startScanning();
        }
        L.d(TAG, "sendBeacon:" + "  request  = " + beaconRequest);
        // Cancelling first removes any earlier timeout for this MAC, so a resend from the timeout
        // task never leaves two timers running.
        cancelRequest(beaconRequest.getMac());
        requests.put(beaconRequest.getMac(), beaconRequest);
        // Without a config there is no timeout and nobody to notify, so the request stays in the
        // map until replaced or cleared.
        if (beaconRequest.getConfig() != null) {
            Runnable timeoutTask = createTimeoutTask(beaconRequest);
            timeoutTasks.put(beaconRequest.getMac(), timeoutTask);
            handler.postDelayed(timeoutTask, beaconRequest.getDuration());
        }
        List frames = BeaconParser.buildFrames(beaconRequest.getCmd(),
                beaconRequest.getMac(), beaconRequest.getSn(), beaconRequest.getParams(), beaconRequest.getSecretKey());
        BleAdvertiseService.getInstance().startAdvertising(frames);
    }

    public synchronized void cancelRequest(String mac) {
        requests.remove(mac);
        Runnable runnable = timeoutTasks.remove(mac);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public synchronized void clearAll() {
        requests.clear();
        timeoutTasks.clear();
        // Passing null removes every pending callback and message, which covers all timeout tasks.
        handler.removeCallbacksAndMessages(null);
    }

    private void notifyFailure(BeaconRequest request, String errorCode, String errorMessage) {
        L.i(TAG, errorMessage + "," + "  request = " + request);
        // A failure is only reported when the request has a config; a null request is just logged.
        if (request != null && request.getConfig() != null) {
            request.getConfig().onFailure(errorCode, errorMessage);
        }
    }


    public interface BeaconCallback {
        /**
         * Returning true marks the reply as final and the connector cancels the request.
         */
        boolean handleReply(int cmd, BeaconReply beaconReply);

        void onFailure(String errorCode, String errorMessage);
    }

    public interface DpUploadListener {
        void onDpUpload(String devId, long sn, byte[] data);
    }

    public interface PongListener {
        void onPongReceived(String mac, String devId);
    }
}
