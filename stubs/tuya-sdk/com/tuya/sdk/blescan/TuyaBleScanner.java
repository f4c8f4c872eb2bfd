package com.tuya.sdk.blescan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the Tuya SDK's BLE scanner that the first commit lacks; written from its callers. One LE scan over the phone's
 * adapter serves every added request; each request hears the advertisements until its duration ends or it is removed.
 */
public class TuyaBleScanner {
    private static TuyaBleScanner instance;
    private final List<ScanRequest> requests = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The adapter's scanner this one scans with, while any request runs (a new adapter gets the scan anew). */
    private BluetoothLeScanner active;
    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanLeBean bean = new ScanLeBean(result.getDevice().getAddress(), result.getRssi(),
                    result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
            for (ScanRequest request : requests) {
                request.response.onDeviceFounded(bean);
            }
        }
    };

    public static synchronized TuyaBleScanner newInstance(Context context) {
        if (instance == null) {
            instance = new TuyaBleScanner();
        }
        return instance;
    }

    public synchronized void addScanRequest(final ScanRequest request) {
        if (requests.contains(request)) {
            return;
        }
        requests.add(request);
        request.response.onScanStart();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finish(request)) {
                    request.response.onScanStop();
                }
            }
        }, request.duration);
        BluetoothLeScanner scanner = scanner();
        if (scanner != null && scanner != active) {
            active = scanner;
            scanner.startScan(callback);
        }
    }

    public synchronized void removeScanRequest(ScanRequest request) {
        if (finish(request)) {
            request.response.onScanCancel();
        }
    }

    private synchronized boolean finish(ScanRequest request) {
        if (!requests.remove(request)) {
            return false;
        }
        if (requests.isEmpty() && active != null) {
            active.stopScan(callback);
            active = null;
        }
        return true;
    }

    private static BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }
}
