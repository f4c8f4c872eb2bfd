package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResponse;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.utils.BluetoothUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement for BluetoothKit's BluetoothClient, over Android's BLE calls: an LE scan, and one GATT
 * link per address that connects and discovers services with retries and timeouts, runs its reads,
 * writes and notify switches one at a time and hands every callback on on the main thread.
 * Connect status: 0 disconnected, 1 connecting, 2 connected (services discovered).
 */
public class BluetoothClient {

    public static final int STATUS_DISCONNECTED = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int REQUEST_FAILED = -1;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new HashMap<String, Link>();
    private ScanCallback scanCallback;

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Scans until stopSearch; a new search replaces a running one. Without an adapter or with
     * Bluetooth off nothing is scanned.
     */
    public void search(final SearchResponse response) {
        stopSearch();
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) return;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                final ScanCallback self = this;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scanCallback != self) return;
                        ScanRecord record = result.getScanRecord();
                        String name = record != null && record.getDeviceName() != null ? record.getDeviceName() : result.getDevice().getName();
                        response.onDeviceFounded(new SearchResult(result.getDevice().getAddress(), name, result.getRssi(),
                                record == null ? new byte[0] : record.getBytes()));
                    }
                });
            }
        };
        scanner.startScan(scanCallback);
    }

    public void stopSearch() {
        if (scanCallback == null) return;
        BluetoothLeScanner scanner = scanner();
        if (scanner != null) scanner.stopScan(scanCallback);
        scanCallback = null;
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        Link link = link(mac);
        link.options = options;
        link.response = response;
        link.connectTries = 0;
        link.open();
    }

    public void disconnect(String mac) {
        Link link = links.get(mac);
        if (link != null) link.close(true);
    }

    public int getConnectStatus(String mac) {
        Link link = links.get(mac);
        return link == null ? STATUS_DISCONNECTED : link.status;
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        link(mac).listeners.add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        link(mac).listeners.remove(listener);
    }

    public void read(String mac, UUID service, UUID character, final BleReadResponse response) {
        run(mac, new Op(service, character) {
            @Override
            boolean start(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
                return gatt.readCharacteristic(c);
            }

            @Override
            void done(int code, byte[] value) {
                response.onResponse(code, value);
            }
        });
    }

    public void write(String mac, UUID service, UUID character, final byte[] value, final BleWriteResponse response) {
        run(mac, new Op(service, character) {
            @Override
            boolean start(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
                c.setValue(value);
                return gatt.writeCharacteristic(c);
            }

            @Override
            void done(int code, byte[] ignored) {
                if (response != null) response.onResponse(code);
            }
        });
    }

    /**
     * Switches notifications (or indications, where the characteristic only indicates) on through
     * its client configuration descriptor; values then go to the response's onNotify.
     */
    public void notify(final String mac, final UUID service, final UUID character, final BleNotifyResponse response) {
        run(mac, new Op(service, character) {
            @Override
            boolean start(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
                if (!gatt.setCharacteristicNotification(c, true)) return false;
                BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG);
                if (descriptor == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            link(mac).finish(0, null);
                        }
                    });
                    return true;
                }
                boolean indicateOnly = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
                descriptor.setValue(indicateOnly ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(descriptor);
            }

            @Override
            void done(int code, byte[] ignored) {
                if (code == 0) link(mac).notifies.put(service + "/" + character, response);
                response.onResponse(code);
            }
        });
    }

    private BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothUtils.getBluetoothAdapter();
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }

    private Link link(String mac) {
        Link link = links.get(mac);
        if (link == null) {
            link = new Link(mac);
            links.put(mac, link);
        }
        return link;
    }

    private void run(String mac, Op op) {
        Link link = links.get(mac);
        if (link == null || link.status != STATUS_CONNECTED) {
            op.done(REQUEST_FAILED, null);
            return;
        }
        link.ops.add(op);
        link.next();
    }

    /**
     * One queued GATT request on a characteristic; start returns false when Android refuses it.
     */
    private abstract static class Op {
        final UUID service;
        final UUID character;

        Op(UUID service, UUID character) {
            this.service = service;
            this.character = character;
        }

        abstract boolean start(BluetoothGatt gatt, BluetoothGattCharacteristic c);

        abstract void done(int code, byte[] value);
    }

    private class Link extends BluetoothGattCallback {
        final String mac;
        final List<BleConnectStatusListener> listeners = new ArrayList<BleConnectStatusListener>();
        final Map<String, BleNotifyResponse> notifies = new HashMap<String, BleNotifyResponse>();
        final LinkedList<Op> ops = new LinkedList<Op>();
        BleConnectOptions options;
        BleConnectResponse response;
        BluetoothGatt gatt;
        Op current;
        int status = STATUS_DISCONNECTED;
        int connectTries;
        int discoverTries;
        boolean discovering;
        Runnable timeout;

        Link(String mac) {
            this.mac = mac;
        }

        void open() {
            close(false);
            status = STATUS_CONNECTING;
            discovering = false;
            arm(options.getConnectTimeout());
            gatt = BluetoothUtils.getBluetoothAdapter().getRemoteDevice(mac).connectGatt(context, false, this);
        }

        /**
         * Drops the link; pending requests fail. Listeners hear of it when it was connected.
         */
        void close(boolean tell) {
            disarm();
            boolean wasConnected = status == STATUS_CONNECTED;
            status = STATUS_DISCONNECTED;
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
            notifies.clear();
            Op op = current;
            current = null;
            if (op != null) op.done(REQUEST_FAILED, null);
            while (!ops.isEmpty()) ops.poll().done(REQUEST_FAILED, null);
            if (tell && wasConnected) tellStatus(BleConnectStatusListener.STATUS_DISCONNECTED);
        }

        /**
         * A failed attempt is retried while the options allow; then listeners hear of a
         * disconnect and the connect response gets the failure.
         */
        void fail() {
            if (status == STATUS_CONNECTING && connectTries < options.getConnectRetry()) {
                connectTries++;
                open();
                return;
            }
            close(false);
            tellStatus(BleConnectStatusListener.STATUS_DISCONNECTED);
            BleConnectResponse r = response;
            response = null;
            if (r != null) r.onResponse(REQUEST_FAILED, null);
        }

        void discover() {
            arm(options.getServiceDiscoverTimeout());
            if (!gatt.discoverServices()) retryDiscover();
        }

        void retryDiscover() {
            if (discoverTries < options.getServiceDiscoverRetry()) {
                discoverTries++;
                discover();
            } else {
                connectTries = options.getConnectRetry();
                fail();
            }
        }

        void arm(int ms) {
            disarm();
            timeout = new Runnable() {
                @Override
                public void run() {
                    timeout = null;
                    if (discovering) retryDiscover();
                    else fail();
                }
            };
            handler.postDelayed(timeout, ms);
        }

        void disarm() {
            if (timeout != null) handler.removeCallbacks(timeout);
            timeout = null;
        }

        void tellStatus(int code) {
            for (BleConnectStatusListener l : new ArrayList<BleConnectStatusListener>(listeners)) {
                l.onConnectStatusChanged(mac, code);
            }
        }

        void next() {
            if (current != null || ops.isEmpty() || gatt == null) return;
            current = ops.poll();
            BluetoothGattService service = gatt.getService(current.service);
            BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(current.character);
            if (c == null || !current.start(gatt, c)) finish(REQUEST_FAILED, null);
        }

        void finish(int code, byte[] value) {
            Op op = current;
            current = null;
            if (op != null) op.done(code, value);
            next();
        }

        private void post(final BluetoothGatt from, final Runnable r) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (from == gatt) r.run();
                }
            });
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int gattStatus, final int newState) {
            post(g, new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED && gattStatus == BluetoothGatt.GATT_SUCCESS) {
                        discovering = true;
                        discoverTries = 0;
                        discover();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        if (status == STATUS_CONNECTED) close(true);
                        else fail();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int gattStatus) {
            post(g, new Runnable() {
                @Override
                public void run() {
                    if (gattStatus != BluetoothGatt.GATT_SUCCESS) {
                        retryDiscover();
                        return;
                    }
                    disarm();
                    discovering = false;
                    status = STATUS_CONNECTED;
                    tellStatus(BleConnectStatusListener.STATUS_CONNECTED);
                    BleConnectResponse r = response;
                    response = null;
                    if (r != null) r.onResponse(0, new BleGattProfile(g.getServices()));
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, final byte[] value, final int gattStatus) {
            post(g, new Runnable() {
                @Override
                public void run() {
                    finish(gattStatus == BluetoothGatt.GATT_SUCCESS ? 0 : REQUEST_FAILED, value);
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int gattStatus) {
            onCharacteristicRead(g, c, c.getValue(), gattStatus);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, final int gattStatus) {
            post(g, new Runnable() {
                @Override
                public void run() {
                    finish(gattStatus == BluetoothGatt.GATT_SUCCESS ? 0 : REQUEST_FAILED, null);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, final int gattStatus) {
            onCharacteristicWrite(g, d.getCharacteristic(), gattStatus);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, final BluetoothGattCharacteristic c, final byte[] value) {
            post(g, new Runnable() {
                @Override
                public void run() {
                    UUID service = c.getService().getUuid();
                    BleNotifyResponse r = notifies.get(service + "/" + c.getUuid());
                    if (r != null) r.onNotify(service, c.getUuid(), value);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            onCharacteristicChanged(g, c, c.getValue());
        }
    }
}
