/*
 * Owns the platform Bluetooth LE adapter as a lazily built singleton. Publish events from the
 * notification center become scans, searches, GATT connections, reads, writes, notification setup,
 * RSSI reads and advertising, and each outcome goes back as an upload event. Scan results are
 * classified from the advertised name, service UUIDs and manufacturer bytes into a device type.
 * They are kept in an identifier-keyed peripheral map that is persisted through the cache manager.
 * Scans are reference-counted per request, and GATT operations arm a per-identifier timeout that
 * the matching callback cancels. Set-notify blocks a per-MAC waiter thread on a monitor kept in
 * _indicateMap until a descriptor write or a disconnect releases it.
 */
package cn.galvilio.icdevicemanager.manager.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICCacheManager;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICConfigManager;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.common.ICScanRecord;
import cn.galvilio.icdevicemanager.common.ICStreamBuffer;
import cn.galvilio.icdevicemanager.common.ICThreadManager;
import cn.galvilio.icdevicemanager.common.ICThreadManager.ICThreadTask;
import cn.galvilio.icdevicemanager.common.ICTimer;
import cn.galvilio.icdevicemanager.manager.err.ICErrorCode;
import cn.galvilio.icdevicemanager.manager.err.ICErrorManager;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICBleState;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceCommunicationType;
import cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceType;
import cn.galvilio.icdevicemanager.notify.ICBaseEvent;
import cn.galvilio.icdevicemanager.notify.ICNotificationCenter;
import cn.galvilio.icdevicemanager.notify.ble.ICBlePublishEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.ICBleUploadEvent;
import cn.galvilio.icdevicemanager.notify.ble.model.ICBleUploadEvent.ICBleUploadEventType;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePBaseModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePReadDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePScanModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePSearchModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePSetNotifyModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.ICBlePWriteDataModel.ICBlePWriteDataType;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUBaseModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUConnectModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUReadDataModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUReadRSSIModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanCharacteristicModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanServiceModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUSetNotifyModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUStateModel;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUWriteDataResultModel;
import cn.galvilio.icdevicemanager.notify.global.ICGPublishEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static cn.galvilio.icbleprotocol.ICBleProtocolPacketData.ICBlePacketStatus.*;
import static cn.galvilio.icdevicemanager.manager.err.ICErrorCode.*;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceCommunicationType.*;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceConnectState.*;
import static cn.galvilio.icdevicemanager.model.other.ICConstant.ICDeviceType.*;
import static cn.galvilio.icdevicemanager.notify.ble.model.ICBleUploadEvent.ICBleUploadEventType.*;

/**
 * No constructor is declared, so the implicit public one leaves every collection field null.
 * shared() is the path that runs initHandler before use. Publish events arrive through
 * onNotificationCallBack, and platform results arrive through the scan and GATT callback objects
 * that refreshBluetooth builds.
 */
public class ICBleHandler implements ICNotificationCenter.ICNotificationCallBack {
    /**
     * Boxed 1 used as the monitor in shared(). STOP_SCAN is assigned this same object, so its
     * value is also 1.
     */
    private static final Integer ___lock = 1;
    /**
     * Log tag for messages not tied to one device; per-device messages use the device MAC as their
     * tag instead.
     */
    private final String MOUDLE_NAME = "BleHanlder";
    /**
     * Created on the first shared() call and cleared by deInit, so the next shared() builds and
     * initializes a fresh handler.
     */
    private static ICBleHandler ___gBleHandler = null;
    /**
     * Maps a MAC to the monitor that a set-notify waiter blocks on, until a descriptor write
     * result replaces it with a marker. Whoever removes an entry
     * decides that the waiter posts no set-notify result for it.
     */
    HashMap<String, Integer> _indicateMap;
    Handler workThread;
    /**
     * Cache key under which refreshBLECache stores the list of known peripherals and readBLECache
     * loads it.
     */
    private String CACHE_NAME = "ICBLE";
    /**
     * Cache key for the format version written next to the peripheral list.
     */
    private String ICBLE_VER_CACHE_NAME = "ICBLE_VER";
    /**
     * Version compared in readBLECache. A stored value other than 7, for example 6, makes it skip
     * loading the peripheral list entirely.
     */
    private Integer BLE_HANDLER_VER = 0x07;
    /**
     * Values of _curScanOpr naming the action the next scan-interval tick will take; START_SCAN is
     * 0 and STOP_SCAN is 1.
     */
    private static final Integer START_SCAN = 0;
    private static final Integer STOP_SCAN = ___lock;
    /**
     * Lifetime in milliseconds of each per-identifier timeout armed by addToTimeOutCheckList: 7000
     * ms, after which the operation's timeout error is posted.
     */
    private static final Integer BLE_DEFAULT_TIMEOUT_TIME = 7 * 1000;
    /**
     * Period of the scan-interval tick, and the minimum gap that scanTimeout requires since the
     * last real scan start or stop: 4000 ms.
     */
    private static final Integer BLE_DEFAULT_SCAN_TIME = 4 * 1000;
    private BluetoothManager _bleManager;
    private BluetoothAdapter _bleAdapter;
    private BluetoothLeScanner _bleScanner;
    /**
     * Scan callback for devices below API 21. refreshBluetooth builds either this one or
     * _scanCallback2, depending on the SDK level.
     */
    private BluetoothAdapter.LeScanCallback _scanCallback;
    /**
     * Scan callback for API 21 and above, used with _bleScanner both to start and to stop
     * scanning.
     */
    private ScanCallback _scanCallback2;
    /**
     * One callback object is passed to every connectGatt call, so GATT events for all devices land
     * here and are routed by the device address.
     */
    private BluetoothGattCallback _gattCallback;
    /**
     * Number of startScan calls not yet matched by stopScan. Only when it drops to zero is the
     * hardware scan stopped.
     */
    private Integer _scanRefCount;
    /**
     * Of those references, the number that asked for no service filter. While it is above zero,
     * getScanServiceUUIDs returns null and the scan runs unfiltered.
     */
    private Integer _scanAllRefCount;
    /**
     * One entry per filtered startScan call, duplicates kept. stopScan removes the first entry
     * holding the same set of UUIDs.
     */
    private ArrayList<List<String>> _scanServices;
    /**
     * MACs that searchDevice is waiting for. onDiscoverPeripheral removes a matching MAC when it
     * is seen and posts a search event for it.
     */
    private ArrayList<String> _searchMacList;
    /**
     * Whether a hardware scan is taken to be running. startScan stops the current scan first when
     * this is set, so that the merged filter takes effect.
     */
    private boolean _isScanning;
    /**
     * Known peripherals keyed by the generated identifier. It is filled by addPeripheral from scan
     * results and by readBLECache from the persisted list.
     */
    private HashMap<String, ICPeripheral> _periperals;
    /**
     * At most one pending timeout per identifier. Arming a new one replaces the old one, so a
     * later operation on a device cancels the earlier operation's timeout.
     */
    private HashMap<String, ICTimer> _timeOutList;
    /**
     * Last adapter state seen. onHandleEvent ignores every publish event unless this is PoweredOn.
     */
    private ICConstant.ICBleState _bleState;
    /**
     * Packet decoder for manufacturer data that begins with 0xBC and advertises no services;
     * onDiscoverPeripheral feeds it and accepts only complete packets.
     */
    private ICBleProtocol _bm15Protocol;
    /**
     * Registered in initEvent for adapter state changes and unregistered in deInit.
     */
    private BluetoothStateBroadcastReceiver _bleStateReceiver;

    /**
     * The null check and initHandler both run while holding the lock. Concurrent first callers
     * therefore get one instance, and none of them gets it before initialization has finished.
     */
    public static ICBleHandler shared() {
        synchronized (___lock) {
            if (___gBleHandler == null) {
                ___gBleHandler = new ICBleHandler();
                ___gBleHandler.initHandler();
            }
        }
        return ___gBleHandler;
    }

    /**
     * Undoes initialization in roughly reverse order: subscriptions, the state receiver, the scan,
     * the advertising and scan timers, advertising itself and pending timeouts. It then drops the
     * singleton so that shared() starts over.
     */
    public void deInit() {
        ICNotificationCenter.unsubscribe(this);

        if (_bleStateReceiver != null) {
            ICConfigManager.shared().getContext().unregisterReceiver(_bleStateReceiver);
            _bleStateReceiver = null;
        }
        // When initHandler returned early for lack of a BluetoothManager, _bleScanner and
        // _bleAdapter are null. Any exception from stopping is swallowed so that teardown
        // continues.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                _bleScanner.stopScan(_scanCallback2);
            } else {
                _bleAdapter.stopLeScan(_scanCallback);
            }
        } catch (Exception e) {

        }

        if (_broadcastDataTimer != null) {
            _broadcastDataTimer.stop();
            _broadcastDataTimer = null;
        }
        if (_scanTimer != null) {
            _scanTimer.stop();
            _scanTimer = null;
        }

        if (_bleAdv != null) {
            // stopAdvertising needs API 21. That is also the only level at which _bleAdv is ever
            // assigned.
            if (Build.VERSION.SDK_INT >= 21) {
                _bleAdv.stopAdvertising(_advCallback);
            }
            _bleAdv = null;
        }

        // Timers are stopped before the map is cleared; otherwise their callbacks could still post
        // timeout errors after teardown.
        for (ICTimer t : _timeOutList.values()) {
            if (t != null) {
                t.stop();
            }
        }
        _timeOutList.clear();

        _bleManager = null;
        _bleAdapter = null;
        ___gBleHandler = null;
    }

    /**
     * Subscribes to BLE publish events and global events, and listens for adapter state broadcasts
     * through the context from the config manager. That context must be set before the first
     * shared() call.
     */
    private void initEvent() {
        ICNotificationCenter.subscribe(ICBlePublishEvent.class, this);
        ICNotificationCenter.subscribe(ICGPublishEvent.class, this);

        _bleStateReceiver = new BluetoothStateBroadcastReceiver();
        IntentFilter fi = new IntentFilter();
        fi.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        ICConfigManager.shared().getContext().registerReceiver(_bleStateReceiver, fi);
    }

    /**
     * Scan-interval timer. scanTimeout re-creates it on each firing, so it behaves as a repeating
     * 4000 ms tick for as long as scanning is active.
     */
    private ICTimer _scanTimer;
    /**
     * Alternates between START_SCAN and STOP_SCAN on each tick that is allowed to act.
     */
    private int _curScanOpr = START_SCAN;
    /**
     * Stamped by startScan and by the final stopScan. scanTimeout uses it to skip ticks that come
     * too soon after a real operation.
     */
    private long _lastScanOprTime = 0;

    /**
     * Stops any existing tick before creating a new one, so only one chain of ticks exists.
     * startScan calls it on each start, which pushes the next tick 4000 ms forward.
     */
    private void startScanInterval() {
        if (_scanTimer != null) {
            _scanTimer.stop();
            _scanTimer = null;
        }

        _scanTimer = ICTimer.create(BLE_DEFAULT_SCAN_TIME, new ICTimer.ICTimerCallBack() {
            @Override
            public void onCallBack() {
                scanTimeout();
            }
        });
        _scanTimer.start();
        ICLoggerHandler.logInfo(MOUDLE_NAME, "start scan interval timer");
    }

    /**
     * Re-arms the tick, then acts only when at least 4000 ms have passed since the last scan start
     * or stop. It alternates between adding a scan-all reference with startScan(null) and
     * releasing one with stopScan(null).
     */
    private void scanTimeout() {
        ICLoggerHandler.logInfo(MOUDLE_NAME, "scan interval timeout");

        // Re-arming comes before the gap check so that a skipped tick does not end the chain.
        startScanInterval();
        // A gap below 4000 ms, for example 3990 ms because the timer fired slightly early, leaves
        // the state alone and waits for the next tick.
        if ((System.currentTimeMillis() - _lastScanOprTime) < BLE_DEFAULT_SCAN_TIME) {
            ICLoggerHandler.logInfo(MOUDLE_NAME, "last scan interval is too short");
            return;
        }
        // Trace: the state starts as START_SCAN, so the first acting tick switches it to STOP_SCAN
        // and calls startScan(null), which raises both reference counts by one. The next acting
        // tick switches it back and calls stopScan(null), which releases that reference.
        if (_curScanOpr == START_SCAN) {
            _curScanOpr = STOP_SCAN;
            startScan(null);
        } else {
            _curScanOpr = START_SCAN;
            stopScan(null);
        }
    }

    /**
     * Cancels the tick chain. It is called when the scan reference count reaches zero, on reInit,
     * and when the adapter reports a state other than powered on.
     */
    private void stopScanInterval() {
        if (_scanTimer != null) {
            ICLoggerHandler.logInfo(MOUDLE_NAME, "stop scan interval timer");
            _scanTimer.stop();
            _scanTimer = null;
        }
    }

    /**
     * Sets up events and collections first, then the adapter. Without a BluetoothManager the state
     * becomes Unsupported and the adapter, scanner and callbacks stay null; onHandleEvent then
     * ignores every request because the state is not PoweredOn.
     */
    private void initHandler() {
        _isAdving = false;
        this.initEvent();
        this._indicateMap = new HashMap<String, Integer>();
        this._isScanning = false;
        this._scanRefCount = 0;
        this._scanAllRefCount = 0;
        this._scanAllRefCount = 0;
        this._searchMacList = new ArrayList<String>();
        this._scanServices = new ArrayList<>();
        this._periperals = new HashMap();
        this._timeOutList = new HashMap<>();

        _broadcastDatas = new ArrayList<>();
        // Decoder used only by the 0xBC manufacturer-data branch of onDiscoverPeripheral.
        _bm15Protocol = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerBroadcastScaleBM15);

        // Context comes from the config manager; a null result means the platform offers no
        // Bluetooth service.
        this._bleManager = (BluetoothManager) ICConfigManager.shared().getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (_bleManager == null) {
            ICLoggerHandler.logWarn(MOUDLE_NAME, "ble not support");
            _bleState = ICConstant.ICBleState.ICBleStateUnsupported;
            postBleState(_bleState);
            return;
        }

        // The adapter must be set before refreshBluetooth runs, because that method asks it for
        // the LE scanner.
        this._bleAdapter = _bleManager.getAdapter();
        refreshBluetooth();
        // getBleState maps STATE_ON to PoweredOn and every other raw state, including the
        // turning-on and turning-off states, to PoweredOff.
        this._bleState = this.getBleState(_bleAdapter.getState());
        postBleState(_bleState);

        ICLoggerHandler.logInfo(MOUDLE_NAME, "BleHandler Init");
        // Cached peripherals are loaded last. They let searchDevice answer a known MAC at once,
        // without scanning.
        readBLECache();
    }

    /**
     * Builds the scanner and the scan and GATT callback objects. onUpdateBleState calls it again
     * on each state change, because the adapter can hand back no scanner while Bluetooth is off.
     */
    private void refreshBluetooth() {
        ICLoggerHandler.logInfo(MOUDLE_NAME, "refresh bluetooth");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this._bleScanner = _bleAdapter.getBluetoothLeScanner();
            this._scanCallback2 = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    // The result is converted into the same arguments that the legacy callback
                    // supplies, so both SDK paths share onDiscoverPeripheral.
                    BluetoothDevice dev = result.getDevice();
                    String localName = result.getScanRecord().getDeviceName();
                    List<ParcelUuid> sservices = result.getScanRecord().getServiceUuids();
                    // An empty UUID list becomes null, which makes onDiscoverPeripheral fall back
                    // to the services it parses from the raw record bytes.
                    List<String> _sservices = convertUUIDList2StringList(sservices);
                    byte[] scanRecord = result.getScanRecord().getBytes();
                    onDiscoverPeripheral(dev, localName, _sservices, result.getRssi(), scanRecord);
                }

                // startScan sets no report delay, so results arrive one at a time through
                // onScanResult rather than in batches.
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                }

                // A failed start is only logged. The reference counts and _isScanning keep the
                // values startScan gave them.
                @Override
                public void onScanFailed(int errorCode) {
                    ICLoggerHandler.logDebug(MOUDLE_NAME, "scan device failed " + errorCode);
                    super.onScanFailed(errorCode);
                }
            };
        } else {
            // The legacy callback supplies no parsed name or services, so both are passed as null
            // and recovered from the raw record later.
            this._scanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice dev, final int rssi, byte[] scanRecord) {
                    onDiscoverPeripheral(dev, null, null, rssi, scanRecord);
                }
            };
        }
        // Platform GATT callback shared by all connections. Most handlers hand their work to the
        // work thread, but onCharacteristicWrite and onDescriptorWrite run directly on the calling
        // thread.
        this._gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
                // After deInit the adapter is null, so connection callbacks that arrive late are
                // dropped.
                if (_bleAdapter == null) {
                    return;
                }
                ICThreadManager.shared().runOnWorkThread(new ICThreadTask() {
                    @Override
                    public void onRun() {
                        // getPeripheralIdentifier finds the peripheral by MAC, so the device must
                        // already be in _periperals from a scan or from the cache.
                        String identifier = getPeripheralIdentifier(gatt.getDevice());
                        ICPeripheral p = getICPeripheral(identifier);
                        ICConstant.ICDeviceConnectState lastState = p.connectState;
                        // Transitional states, connecting and disconnecting, return early. The
                        // pending timeout stays armed and no event is posted until a final state
                        // arrives.
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            ICLoggerHandler.logInfo(p.macAddr, "connected, gatt=%d, lastState=%s", status, lastState);
                        } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                            ICLoggerHandler.logInfo(p.macAddr, "connecting, gatt=%d, lastState=%s", status, lastState);
                            return;
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            ICLoggerHandler.logInfo(p.macAddr, "disconnected, gatt=%d, lastState=%s", status, lastState);
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                            ICLoggerHandler.logInfo(p.macAddr, "disconnecting, gatt=%d, lastState=%s", status, lastState);
                            return;
                        }
                        // A final state ends the connect or disconnect attempt, so its timeout is
                        // cancelled before the result is posted.
                        delTimeOutCheckList(identifier);
                        Exception error = null;
                        // Status success with STATE_CONNECTED stores the live gatt on the
                        // peripheral. Success with a disconnect releases any set-notify waiter and
                        // closes the client. Any other status closes the client and marks the
                        // device disconnected.
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            if (newState == BluetoothProfile.STATE_CONNECTED) {
                                p.connectState = ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected;
                                p.gatt = gatt;
                            } else {
                                try {
                                    String macAddr = gatt.getDevice().getAddress();
                                    // The entry is removed before the waiter is woken, so the
                                    // waiter's loop exits and its follow-up finds no entry.
                                    if (_indicateMap.containsKey(macAddr)) {
                                        Integer signal = _indicateMap.get(macAddr);
                                        _indicateMap.remove(macAddr);
                                        synchronized (signal) {
                                            signal.notify();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                p.connectState = ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected;
                                // The client is closed only when the state actually changes. For
                                // example, Connected to Disconnected closes it, while a second
                                // disconnect report for an already disconnected peripheral leaves
                                // it alone.
                                if (lastState != p.connectState) {
                                    try {
                                        gatt.disconnect();
                                        gatt.close();
                                        ICLoggerHandler.logInfo(p.macAddr, "close gatt");
                                    } catch (Exception e) {
                                        ICLoggerHandler.logWarn(p.macAddr, "close gatt error, " + e.getMessage());
                                    }
                                }
                            }
                        } else {
                            // For a non-success status the client is closed whatever the new state
                            // was, so a failed connect attempt also ends as Disconnected.
                            gatt.disconnect();
                            gatt.close();
                            ICLoggerHandler.logInfo(p.macAddr, "close gatt");
                            p.connectState = ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected;
                        }
                        // A ConnectChanged event is posted with the final state and a null error;
                        // GATT failures show up as the Disconnected state rather than as an error.
                        ICBleUConnectModel m = new ICBleUConnectModel();
                        m.state = p.connectState;
                        ICBleUploadEvent ev = ICBleUploadEvent.create(
                                ICBleUploadEventType.ICBleUploadEventTypeConnectChanged,
                                identifier,
                                m,
                                error);
                        ICNotificationCenter.post(ev);

                    }
                });
            }

            // Cancels the discovery timeout and reports the services' UUIDs as lowercase strings
            // from UUID.toString. A non-success status becomes a system error carrying that
            // status.
            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
                ICThreadManager.shared().runOnWorkThread(new ICThreadTask() {
                    @Override
                    public void onRun() {
                        String identifier = getPeripheralIdentifier(gatt.getDevice());
                        delTimeOutCheckList(identifier);
                        ICPeripheral p = getICPeripheral(identifier);
                        ICBleUploadEvent ev;
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            List<BluetoothGattService> services = gatt.getServices();
                            List<String> s = new ArrayList<>();
                            for (BluetoothGattService bs : services) {
                                String u = uuid2string(bs.getUuid());
                                s.add(u);
                            }

                            ICLoggerHandler.logInfo(p.macAddr, "upload discover services, %s", ICCommon.convertArrayToString(s));
                            ICBleUScanServiceModel m = new ICBleUScanServiceModel();
                            m.services = s;
                            ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeDiscoverService, identifier, m, null);
                        } else {
                            ICLoggerHandler.logWarn(p.macAddr, "upload discover services err=%d", status);
                            // The raw GATT status is passed on as the error code, so subscribers
                            // see the platform's value unchanged.
                            Exception err = ICErrorManager.createSystemError(status, "GATT Exception:" + status);
                            ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeDiscoverService, identifier, null, err);
                        }
                        ICNotificationCenter.post(ev);
                    }
                });
            }

            // Delivers the result of a readValue request. readValue arms no timeout, so nothing
            // needs cancelling here.
            @Override
            public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {

                ICThreadManager.shared().runOnWorkThread(new ICThreadTask() {
                    @Override
                    public void onRun() {
                        byte[] value = characteristic.getValue();
                        // A null or empty value returns without posting, so the requester gets no
                        // ReadData event for that read.
                        if (value == null || value.length == 0) {
                            return;
                        }
                        // The posted bytes are a copy, so later changes to the characteristic's
                        // value do not alter data already handed to subscribers.
                        final byte[] mData = Arrays.copyOf(value, value.length);
                        String identifier = getPeripheralIdentifier(gatt.getDevice());
                        ICPeripheral p = getICPeripheral(identifier);
                        String serviceUUID = uuid2string(characteristic.getService().getUuid());
                        String characteristicUUID = uuid2string(characteristic.getUuid());
                        ICBleUReadDataModel m = new ICBleUReadDataModel();

                        ICBleCharacteristicModel c = new ICBleCharacteristicModel();
                        c.characteristic = characteristicUUID;
                        c.property = getCharacteristicProperty(characteristic.getProperties());
                        m.characteristic = c;
                        m.service = serviceUUID;

                        Exception error = null;
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            m.data = mData;
                            ICLoggerHandler.logInfo(p.macAddr, "upload data: %s", ICCommon.byte2hex(mData));
                        } else {
                            ICLoggerHandler.logWarn(p.macAddr, "upload data error: %d", status);
                            error = ICErrorManager.createSystemError(status, "GATT Exception:" + status);
                        }

                        ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeReadData, identifier, m, error);
                        ICNotificationCenter.post(ev);
                    }
                });
            }

            // Runs on the callback thread. writeValue arms no timeout, so this event is the only
            // write result apart from an immediate failure posted by writeValue itself.
            @Override
            public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                String serviceUUID = uuid2string(characteristic.getService().getUuid());
                ICBleUWriteDataResultModel m = new ICBleUWriteDataResultModel();
                ICBleCharacteristicModel c = new ICBleCharacteristicModel();
                c.characteristic = uuid2string(characteristic.getUuid());
                c.property = getCharacteristicProperty(characteristic.getProperties());
                m.characteristic = c;
                m.service = serviceUUID;

                String identifier = getPeripheralIdentifier(gatt.getDevice());
                final ICPeripheral p = getICPeripheral(identifier);
                p.gatt = gatt;
                Exception error;
                // On failure the hidden refresh method is invoked by reflection so that the
                // platform drops its cached services. Its return value is not used, and reflection
                // errors are only printed.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    ICLoggerHandler.logWarn(p.macAddr, "write data error:%d, %d,%s", status, c.property, characteristic.getUuid().toString());
                    boolean b = false;
                    try {
                        // hidden BluetoothGatt.refresh() clears the cached services
                        Method BA_method = gatt.getClass().getMethod("refresh");
                        b = (boolean) BA_method.invoke(gatt);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    error = ICErrorManager.createSystemError(status, "GATT Exception:" + status);
                } else {
                    ICLoggerHandler.logInfo(p.macAddr, "write data success");
                    error = null;
                }
                ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventTypeWriteData, getPeripheralIdentifier(gatt.getDevice()), m, error);
                ICNotificationCenter.post(ev);
            }

            // Notifications and indications for subscribed characteristics arrive here. They are
            // posted with the same ReadData event type as explicit reads.
            @Override
            public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
                // The value is copied before the hand-off, so the task posts the bytes of this
                // notification even if the characteristic's value changes before the task runs.
                final byte[] value = characteristic.getValue();
                final byte[] mData = Arrays.copyOf(value, value.length);
                ICThreadManager.shared().runOnWorkThread(new ICThreadTask() {
                    @Override
                    public void onRun() {
                        if (_bleAdapter == null) {
                            return;
                        }
                        String identifier = getPeripheralIdentifier(gatt.getDevice());
                        String serviceUUID = uuid2string(characteristic.getService().getUuid());
                        String characteristicUUID = uuid2string(characteristic.getUuid());
                        ICBleUReadDataModel m = new ICBleUReadDataModel();

                        ICBleCharacteristicModel c = new ICBleCharacteristicModel();
                        c.characteristic = characteristicUUID;
                        c.property = getCharacteristicProperty(characteristic.getProperties());
                        m.characteristic = c;
                        m.service = serviceUUID;

                        m.data = mData;
                        ICPeripheral p = getICPeripheral(identifier);
                        ICLoggerHandler.logInfo(p.macAddr, "upload data2: %s", ICCommon.byte2hex(mData));
                        // A notification carries no status, so the error is null and the data is
                        // always set.
                        ICBleUploadEvent ev =
                                ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeReadData, identifier, m, null);
                        ICNotificationCenter.post(ev);
                    }
                });
            }

            // Runs on the callback thread and only releases the set-notify waiter. The set-notify
            // result itself is posted by the waiter's follow-up task.
            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                String macAddr = gatt.getDevice().getAddress();
                ICLoggerHandler.logInfo(macAddr, "onDescriptorWrite " + status);
                // Any descriptor write result replaces the entry's monitor with a marker and wakes
                // the waiter, whatever its status. The entry
                // stays in the map until the waiter's follow-up removes it, so only the first of
                // several descriptor writes counts.
                Integer signal = _indicateMap.get(macAddr);
                // The entry is null when no set-notify is waiting for this MAC, or when a
                // disconnect has already removed it.
                if (signal != null) {
                    synchronized (signal) {
                        // A new Integer is a distinct object, so the waiter's identity check fails
                        // once it wakes and its loop ends. Doing the swap under the waiter's
                        // monitor means the waiter cannot miss it between its check and its wait.
                        _indicateMap.put(macAddr, new Integer(0));
                        signal.notify();
                    }
                }
                ICLoggerHandler.logInfo(macAddr, "onDescriptorWriteEEE " + status);
            }

            // Reports the result of readRSSI; no timeout is armed for it.
            @Override
            public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
                ICThreadManager.shared().runOnWorkThread(new ICThreadTask() {
                    @Override
                    public void onRun() {
                        String identifier = getPeripheralIdentifier(gatt.getDevice());
                        ICBleUReadRSSIModel m = new ICBleUReadRSSIModel();
                        ICPeripheral p = getICPeripheral(identifier);
                        Exception er;
                        // rssi is set only on success; a failure posts the model with rssi unset,
                        // together with a system error carrying the status.
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            m.rssi = rssi;
                            er = null;
                            ICLoggerHandler.logInfo(p.macAddr, "upload rssi: %d", rssi);
                        } else {
                            ICLoggerHandler.logWarn(p.macAddr, "upload rssi error: %d", status);
                            er = ICErrorManager.createSystemError(status, "GATT Exception:" + status);
                        }

                        ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventTypeReadRSSI, identifier, m, er);
                        ICNotificationCenter.post(ev);
                    }
                });
            }
        };
    }

    /**
     * Resets scan reference counts, filters, pending searches and all timeouts after an adapter
     * state change. It does not stop a hardware scan, and it leaves the known peripherals in
     * place.
     */
    public void reInit() {
        ICLoggerHandler.logInfo(MOUDLE_NAME, "re-init");
        this._scanRefCount = 0;
        this._scanAllRefCount = 0;
        this._isScanning = false;
        stopScanInterval();
        this._searchMacList = new ArrayList<>();
        this._scanServices = new ArrayList<>();
        for (ICTimer t : _timeOutList.values()) {
            t.stop();
        }
        this._timeOutList.clear();
    }

    /**
     * Posts a StateChanged event with no identifier or error. It is used at init and on each real
     * state change.
     */
    public void postBleState(ICConstant.ICBleState state) {
        ICBleUStateModel m = new ICBleUStateModel();
        m.state = state;

        ICBleUploadEvent ev = new ICBleUploadEvent();
        ev.type = ICBleUploadEventTypeStateChanged;
        ev.model = m;
        ICNotificationCenter.post(ev);
    }

    /**
     * Maps the raw adapter state and reacts only to a change of the mapped value.
     */
    public void onUpdateBleState(int state) {
        ICConstant.ICBleState s = getBleState(state);
        ICLoggerHandler.logInfo(this.MOUDLE_NAME, "ble state changed: old %s, new %d", _bleState, state);
        // The scan tick is cancelled for any state other than powered on, even when the mapped
        // state is unchanged.
        if (s != ICBleState.ICBleStatePoweredOn) {
            stopScanInterval();
        }
        // Trace: the turning-off and off states both map to PoweredOff. The first of them resets
        // the handler and posts, and the second returns here.
        if (s == _bleState) {
            return;
        }

        _bleState = s;
        this.reInit();
        refreshBluetooth();
        postBleState(s);
    }

    /**
     * Runs on the work thread for each scan hit. It derives a name, picks service and manufacturer
     * data, and accepts the device only if a configured service or a known manufacturer pattern
     * matches. It then classifies the type, registers the peripheral, answers pending searches and
     * posts a scan event.
     */
    private void onDiscoverPeripheral(final BluetoothDevice peripheral, final String local_Name, final List<String> sservices, final Integer rssi, final byte[] scanRecord) {
        ICThreadManager.shared().runOnWorkThread(new ICThreadTask() {
            @Override
            public void onRun() {
                if (_bleAdapter == null) {
                    return;
                }

                // The name comes from the scan record, else from the device, else the literal
                // "galvilio", so later code never sees a null or empty name.
                String broadcast_name;
                if (local_Name != null) {
                    broadcast_name = local_Name;
                } else {
                    broadcast_name = peripheral.getName();
                }

                if (broadcast_name == null || broadcast_name.length() == 0) {
                    broadcast_name = "galvilio";
                }
                String address = peripheral.getAddress();
                // The upper-case MAC goes into the model and is used for search matching;
                // addPeripheral receives the address as the platform reported it.
                String mac_addr = address.toUpperCase();


                // The raw record is parsed here for manufacturer data blocks and services,
                // whichever scan path delivered it.
                ICScanRecord r = ICScanRecord.parse(scanRecord);
                List<String> _sservices = sservices;
                int bm15 = 0;
                int ota = 0;
                // With exactly two manufacturer blocks, the second is used, and the service list
                // is replaced by the single full UUID 0000FFB0-0000-1000-8000-00805F9B34FB.
                if (r.manfactureDatas.size() == 2) {
                    r.manfactureData = r.manfactureDatas.get(1);
                    _sservices = new ArrayList<>();
                    _sservices.add("0000FFB0-0000-1000-8000-00805F9B34FB");
                }
                // For one fixed broadcast name with 10 data bytes starting 4, 5, the first two
                // bytes are rewritten to 0xAC, 0x60. Trace through the 0xAC branch below: 0x60 has
                // bit 7 clear, so the device is Connect; its main type is (0x60 & 0x70) >> 4 = 6
                // with sub type 0, so it becomes Skip with otaType 2.
                if (broadcast_name.equalsIgnoreCase("PPlusOTA") && r.manfactureData != null && r.manfactureData.length == 10) {
                    byte[] b = r.manfactureData;
                    if (b[0] == 4 && b[1] == 5) {
                        ota = 2;
                        r.manfactureData[0] = (byte) 0xAC;
                        r.manfactureData[1] = 0x60;
                        _sservices = new ArrayList<>();
                        _sservices.add("0000FFB0-0000-1000-8000-00805F9B34FB");
                    }
                }
                // For another fixed broadcast name with 20 data bytes starting 0xFD, 0xFD, the
                // service list is forced to the FFB0 UUID and bm15 becomes 6. That value selects
                // subType 6, a Connect fat scale.
                if (broadcast_name.equalsIgnoreCase("Shouba") && r.manfactureData != null) {
                    if (r.manfactureData.length == 20) {
                        byte[] b = r.manfactureData;
                        if (b[0] == (byte) 0xFD && b[1] == (byte) 0xFD) {
                            _sservices = new ArrayList<>();
                            _sservices.add("0000FFB0-0000-1000-8000-00805F9B34FB");
                            bm15 = 6;
                        }
                    }
                }

                // A missing service list from the callback, as on the legacy path, falls back to
                // the services parsed from the record.
                if (_sservices == null) {
                    _sservices = r.services;
                }
                int ble_bm15_type = 0;
                boolean have_temp = true;
                boolean MGV2060_and_MGV2070 = false;
                boolean find_total_service = false;
                // With services present, the device is accepted only if one of its services
                // equals, ignoring case, an entry of the configured service list. Matching stops
                // at the first pair found.
                if (_sservices != null && _sservices.size() > 0) {
                    List<String> configServices = ICConfigManager.shared().getServices();

                    boolean find_service = false;
                    for (String s1 : configServices) {
                        for (String s2 : _sservices) {
                            if (s1.equalsIgnoreCase(s2)) {
                                // When the matched entry is the short form FFB0 and the data is 16
                                // bytes ending 0xAC, 0x26, the bytes are reordered: bytes 14 and
                                // 15 go first, then bytes 8 to 13, then bytes 0 to 7. The data
                                // then starts with 0xAC, 0x26, which the branch below reads as
                                // main type 2 and sub type 6: a Connect fat scale with
                                // deviceSubType 6.
                                if (s1.equalsIgnoreCase("FFB0") && r.manfactureData != null && r.manfactureData.length == 16) {
                                    byte[] buf = new byte[16];
                                    if (r.manfactureData[14] == (byte) 0xAC && r.manfactureData[15] == (byte) 0x26) {
                                        System.arraycopy(r.manfactureData, 14, buf, 0, 2);
                                        System.arraycopy(r.manfactureData, 8, buf, 2, 6);
                                        System.arraycopy(r.manfactureData, 0, buf, 8, 8);
                                        r.manfactureData = buf;
                                    }
                                }
                                find_service = true;
                                break;
                            }
                        }
                        if (find_service) {
                            break;
                        }
                    }
                    find_total_service = find_service;

                    // A broadcast name containing a fixed marker is accepted even without a
                    // configured service match, and bm15 becomes 100. That value selects subType
                    // 100, deviceSubType 4, a Connect fat scale.
                    if (broadcast_name.contains("InBody")) {
                        bm15 = 100;
                        find_total_service = true;
                    }
                } else {
                    // Without services, only manufacturer data longer than 5 bytes can make the
                    // device acceptable.
                    if (r.manfactureData != null && r.manfactureData.length > 5) {
                        // Data starting 0xBC, 1 together with one of two fixed scan-record names
                        // is accepted as subType 3, a Connect fat scale. The name must come from
                        // the scan record itself, not from the device.
                        if (r.manfactureData[0] == (byte) 0xBC
                                && r.manfactureData[1] == 1
                                && local_Name != null
                                && (local_Name.equalsIgnoreCase("MGV2060") || local_Name.equalsIgnoreCase("MGV2070"))) {
                            find_total_service = true;
                            have_temp = true;
                            MGV2060_and_MGV2070 = true;
                        } else {
                            // Other 0xBC data goes to the packet decoder. Only a packet reported
                            // as Perfect that decodes to at least one record is accepted, as a
                            // Broadcast device with subType 1.
                            if (r.manfactureData[0] == (byte) 0xBC && (_sservices == null || _sservices.size() == 0)) {
                                ICBleProtocolPacketData packet_data = _bm15Protocol.addData(r.manfactureData);
                                if (packet_data.status == ICBlePacketStatusPerfect) {

                                    List<Map<String, Object>> ls = _bm15Protocol.decodeData(packet_data.data, 0);
                                    if (ls != null && ls.size() > 0) {
                                        // A non-zero temp field in the first decoded record gives
                                        // FatScaleWithTemperature; zero gives a plain FatScale.
                                        if ((Integer) ls.get(0).get("temp") != 0) {
                                            have_temp = true;
                                        } else {
                                            have_temp = false;
                                        }
                                        find_total_service = true;
                                        ble_bm15_type = 1;
                                    }

                                }
                            }
                        }
                    }
                }

                // Devices that matched neither a configured service nor a known manufacturer
                // pattern are dropped silently.
                if (!find_total_service) {
                    return;
                }

                ICBleUScanDeviceModel m = new ICBleUScanDeviceModel();
                m.broadcastName = broadcast_name;
                m.rssi = rssi;
                m.services = _sservices;
                m.manfactureData = r.manfactureData;
                // Advertising the UUID 00001530-0000-1000-8000-00805f9b34fb sets otaType to 1,
                // overriding a 2 set by the name rule above. The Skip branch below only sets 2
                // when otaType is still 0.
                for (String s : _sservices) {
                    if (s.equalsIgnoreCase("00001530-0000-1000-8000-00805f9b34fb")) {
                        ota = 1;
                    }
                }

                // The earlier markers take precedence, in this order: bm15 6, bm15 100, the
                // two-name pattern, then the decoder result. Only when none applies is the 0xAC
                // byte layout parsed.
                if (bm15 == 6) {
                    m.subType = 6;
                    m.communication_type = ICDeviceCommunicationTypeConnect;
                    m.type = ICDeviceTypeFatScale;
                } else if (bm15 == 100) {
                    m.subType = 100;
                    m.communication_type = ICDeviceCommunicationTypeConnect;
                    m.type = ICDeviceTypeFatScale;
                    m.deviceSubType = 4;
                } else if (MGV2060_and_MGV2070) {
                    m.subType = 3;
                    m.communication_type = ICDeviceCommunicationTypeConnect;
                    m.type = ICDeviceTypeFatScale;
                } else if (ble_bm15_type == 1) {
                    m.subType = 1;
                    m.communication_type = ICDeviceCommunicationTypeBroadcast;
                    if (have_temp) {
                        m.type = ICDeviceTypeFatScaleWithTemperature;
                    } else {
                        m.type = ICDeviceTypeFatScale;
                    }
                } else {
                    // Without manufacturer data the device cannot be classified, so it is dropped
                    // here without the unknown-type log.
                    if (r.manfactureData == null || r.manfactureData.length == 0) {
                        return;
                    }
                    ICStreamBuffer sb = ICStreamBuffer.createWithData(r.manfactureData);
                    // The first byte must be 0xAC; any other value drops the device.
                    Integer firstValue = sb.ReadByte();
                    if (firstValue != 0xac) {
                        return;
                    }
                    // The type byte is split as follows: bit 7 is the broadcast flag, bits 4 to 6
                    // are the main type and bits 0 to 3 are the sub type. For example, 0xA1 gives
                    // Broadcast, main type 2 and sub type 1, which is FatScaleWithTemperature.
                    Integer fatType = sb.ReadByte() & 0xff;
                    Integer isBroadcast = ICCommon.GetBit(fatType, 7);
                    Integer fatTypeMain = fatType & 0x70;
                    fatTypeMain = fatTypeMain >> 4;
                    Integer fatTypeSub = fatType & 0x0F;
                    // Main type 0 uses whole-byte codes. 0x00 and 0x01 are Broadcast with subType
                    // 2, and every other code is Connect. 0x00 and 0x02 are FatScale, 0x01 and
                    // 0x03 are FatScaleWithTemperature, 0x0a is a Ruler and 0x04 is a
                    // KitchenScale.
                    if (fatTypeMain == 0) {
                        m.subType = 0;


                        // For a ruler, three bytes after the type byte are skipped in the buffer.
                        if (fatType == 0x0a) {
                            sb.Skip(3);
                        }
                        // Both inner branches choose Connect, so any code other than 0x00 and 0x01
                        // ends up as Connect.
                        if (fatType != 0x00 && fatType != 0x01) {
                            if (fatType == 0x02 || fatType == 0x03) {
                                m.communication_type = ICDeviceCommunicationTypeConnect;
                            } else {
                                m.communication_type = ICDeviceCommunicationTypeConnect;
                            }
                        } else {
                            m.communication_type = ICDeviceCommunicationTypeBroadcast;
                            m.subType = 2;
                        }

                        // Codes without a case here, for example 0x05, become UnKnown and are
                        // dropped at the type check below.
                        if (fatType == 0x00 || fatType == 0x02) {
                            m.type = ICDeviceTypeFatScale;
                        } else if (fatType == 0x01 || fatType == 0x03) {
                            m.type = ICDeviceTypeFatScaleWithTemperature;
                        } else if (fatType == 0x0a) {
                            m.type = ICDeviceTypeRuler;
                        } else if (fatType == 0x04) {
                            m.type = ICDeviceTypeKitchenScale;
                        } else {
                            m.type = ICDeviceTypeUnKnown;
                        }
                    } else {
                        // For non-zero main types, bit 7 alone chooses between Broadcast and
                        // Connect, and the low nibble becomes deviceSubType.
                        if (isBroadcast == 0) {
                            m.communication_type = ICDeviceCommunicationTypeConnect;
                        } else {
                            m.communication_type = ICDeviceCommunicationTypeBroadcast;
                        }
                        m.deviceSubType = fatTypeSub;
                        // Main type 2 with sub type 0 is marked subType 4; other fat-scale sub
                        // types keep the default subType.
                        if (fatTypeSub == 0 && fatTypeMain == 0x02) {
                            m.subType = 4;
                        }
                        // For a fixed list of five addresses, compared ignoring case,
                        // deviceSubType is forced to 8 whatever the low nibble said.
                        if (mac_addr.equalsIgnoreCase("CC:A7:63:23:A4:97")
                                || mac_addr.equalsIgnoreCase("11:12:01:00:06:AA")
                                || mac_addr.equalsIgnoreCase("42:00:8E:01:02:3C")
                                || mac_addr.equalsIgnoreCase("11:12:04:00:02:0F")
                                || mac_addr.equalsIgnoreCase("11:12:03:00:06:C5")) {
                            m.deviceSubType = 8;
                        }
                        // Main types 1 to 6 map to device types. Type 7 falls to the default case,
                        // becomes UnKnown and is dropped below.
                        switch (fatTypeMain) {
                            case 1:
                                m.type = ICDeviceTypeWeightScale;
                                break;

                            case 2:
                                m.type = ICDeviceTypeFatScale;
                                if (fatTypeSub == 1) {
                                    m.type = ICDeviceTypeFatScaleWithTemperature;
                                }
                                break;
                            case 3:
                                m.type = ICDeviceTypeBalance;
                                break;
                            // subType 2 is set only when deviceSubType is 0, so an address forced
                            // to 8 above keeps the default subType.
                            case 4: //kitchen
                                if (m.deviceSubType == 0) {
                                    m.subType = 2;
                                }
                                m.type = ICDeviceTypeKitchenScale;
                                break;
                            case 5:
                                m.type = ICDeviceTypeRuler;
                                break;
                            case 6:
                                // Main type 6 with sub type 0 is a Skip device, with otaType 2
                                // unless the OTA UUID already set 1; any other sub type is
                                // UnKnown.
                                if (fatTypeSub == 0) {
                                    m.type = ICDeviceTypeSkip;
                                    if (ota == 0) {
                                        ota = 2;
                                    }
                                } else {
                                    m.type = ICDeviceTypeUnKnown;
                                }
                                break;
                            default:
                                m.type = ICDeviceTypeUnKnown;
                                break;
                        }
                    }
                }

                // Unknown types are logged with the raw record and service list, then dropped
                // without an event.
                if (m.type == null || m.type == ICDeviceTypeUnKnown) {
                    ICLoggerHandler.logWarn(MOUDLE_NAME, "scan result[unknown], name=%s, manfacture=%s, services=%s",
                            broadcast_name, ICCommon.byte2hex(scanRecord), ICCommon.convertArrayToString(_sservices));
                    return;
                }
                m.macAddr = mac_addr;
                m.otaType = ota;
                ICLoggerHandler.logInfo(MOUDLE_NAME, "scan result, name=%s,mac=%s,type=%s,com_type=%s,rssi=%d, manfacture=%s, services=%s, bm15=%d",
                        broadcast_name, address, m.type, m.communication_type, m.rssi, ICCommon.byte2hex(scanRecord), ICCommon.convertArrayToString(_sservices), m.subType);
                // For a MAC already known, addPeripheral returns the existing identifier without
                // updating the stored fields; a new MAC gets a new identifier and is persisted.
                m.identifier = addPeripheral(peripheral, _sservices, address, broadcast_name, m.type, m.communication_type, m.subType, m.deviceSubType);
                // At most one pending search is answered per scan hit, because the loop breaks
                // right after the first match.
                Iterator<String> it = _searchMacList.iterator();
                while (it.hasNext()) {
                    String mac = it.next();
                    if (ICCommon.isEqualMac(mac_addr, mac)) {
                        _searchMacList.remove(mac);
                        ICLoggerHandler.logInfo(MOUDLE_NAME, "already search device:%s", address);

                        // Releases the scan-all started by the search. The search event goes
                        // out before the general scan event below, which is posted in every case.
                        stopScan(new ArrayList<String>());
                        ICBleUploadEvent ev =
                                ICBleUploadEvent.create(ICBleUploadEventTypeSearch, m.identifier, m, null);
                        ICNotificationCenter.post(ev);
                        break;
                    }
                }
                // The general scan event follows in every accepted case, so a searched device
                // produces both a Search and a ScanDevice event.
                ICBleUploadEvent ev =
                        ICBleUploadEvent.create(ICBleUploadEventTypeScanDevice, m.identifier, m, null);
                ICNotificationCenter.post(ev);
            }
        });
    }

    /**
     * Merges every registered filter list into one UUID array, or returns null to mean an
     * unfiltered scan while any scan-all reference exists.
     */
    private UUID[] getScanServiceUUIDs() {
        if (_scanAllRefCount > 0) {
            return null;
        }
        // The set removes duplicates. For example, registered lists [A, B] and [B, C] yield the
        // three UUIDs A, B and C.
        HashSet _scanServices2 = new HashSet();
        for (List<String> ls : _scanServices) {
            _scanServices2.addAll(ls);
        }
        // Entries must be full UUID strings, because UUID.fromString throws on any other format,
        // such as a bare four-digit service code.
        UUID[] uuids = new UUID[_scanServices2.size()];
        int count = 0;
        for (Object v : _scanServices2) {
            String vString = v.toString();
            UUID uu = string2uuid2(vString);
            if (uu != null) {
                uuids[count] = uu;
                count++;
            }
        }
        return uuids;
    }

    /**
     * Answers a search in one of three ways. A MAC already pending is ignored without an event. A
     * peripheral in the cache gets an immediate Search event. Otherwise the MAC is queued and a
     * scan-all reference is taken until the device is seen or the search is stopped.
     */
    private void searchDevice(String macAddr) {
        ICLoggerHandler.logInfo(MOUDLE_NAME, "start search %s", macAddr);
        // isEqualMac is used so that differently formatted forms of the same MAC count as one
        // pending search.
        Iterator<String> it = _searchMacList.iterator();
        while (it.hasNext()) {
            String mac = it.next();
            if (ICCommon.isEqualMac(macAddr, mac)) {
                ICLoggerHandler.logWarn(MOUDLE_NAME, "%s already in cache", macAddr);
                return;
            }
        }

        // The cached reply has rssi 0 and no manufacturer data, because nothing was received over
        // the air for it.
        ICPeripheral p = getPeripheralCacheByMacAddr(macAddr);
        if (p != null) {
            ICLoggerHandler.logInfo(MOUDLE_NAME, "already search device:%s", macAddr);

            ICBleUScanDeviceModel m = new ICBleUScanDeviceModel();
            m.identifier = p.identifier;
            m.services = p.services;
            m.broadcastName = p.broadcastName;
            m.macAddr = p.macAddr;
            m.type = p.deviceType;
            m.communication_type = p.communication_type;
            m.rssi = 0;
            m.subType = p.subType;
            m.deviceSubType = p.deviceSubType;
            m.manfactureData = null;

            ICBleUploadEvent ev =
                    ICBleUploadEvent.create(ICBleUploadEventTypeSearch, m.identifier, m, null);
            ICNotificationCenter.post(ev);
        } else {
            ICLoggerHandler.logInfo(MOUDLE_NAME, "cache no device:%s, start scan", macAddr);
            // The empty list makes startScan count a scan-all reference. It is released by the
            // stopScan with an empty list in onDiscoverPeripheral or in stopSerachDevice.
            _searchMacList.add(macAddr);
            startScan(new ArrayList<String>());
        }
    }

    /**
     * Releases the scan-all reference only while the MAC is still pending. A search already
     * answered, from the cache or from a scan hit, holds no reference and changes nothing.
     */
    private void stopSerachDevice(String macAddr) {
        ICLoggerHandler.logInfo(MOUDLE_NAME, "stop search %s", macAddr);
        Iterator<String> it = _searchMacList.iterator();
        while (it.hasNext()) {
            String mac = it.next();
            if (ICCommon.isEqualMac(macAddr, mac)) {
                _searchMacList.remove(mac);
                ICLoggerHandler.logInfo(MOUDLE_NAME, "remove search %s", macAddr);
                stopScan(new ArrayList<String>());
                break;
            }
        }

    }

    /**
     * Registers a scan request and restarts the hardware scan so that the filter covers every
     * current request. Each call must be paired with one stopScan using an equal list, or an empty
     * list for scan-all. The 30 ms sleeps block the calling thread.
     */
    private void startScan(List<String> services) {
        // Counts are clamped to zero so that extra stopScan calls cannot leave them negative.
        if (_scanRefCount < 0) {
            _scanRefCount = 0;
        }
        if (_scanAllRefCount < 0) {
            _scanAllRefCount = 0;
        }

        // A null or empty list counts as a scan-all request and adds no filter entry.
        if (services != null && services.size() > 0) {
            this._scanServices.add(services);
        } else {
            _scanAllRefCount++;
        }

        // Computed after registration, so the new request is already included in the result.
        UUID[] uuids = getScanServiceUUIDs();
        // A running scan is stopped first so the restart applies the merged filter; failures while
        // stopping are only logged.
        if (_isScanning) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    _bleScanner.stopScan(_scanCallback2);
                } else {
                    _bleAdapter.stopLeScan(_scanCallback);
                }
            } catch (Exception e) {
                ICLoggerHandler.logInfo(this.MOUDLE_NAME, "stop scan exception: " + e.getLocalizedMessage());
            }
        }
        // The count rises for every call, filtered or not; stopScan lowers it by one per call.
        this._scanRefCount++;
        this._isScanning = true;

        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // On API 21 and above a scan-all request starts with an empty filter list, which matches
        // every device; a filtered request uses the merged UUIDs. Both use low-latency mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An unfiltered request always scans without filters, whatever other filtered requests
            // are registered.
            if (services == null || services.size() == 0) {
                ICLoggerHandler.logInfo(this.MOUDLE_NAME, "start scan1, refCount=%d", this._scanRefCount);
                List<ScanFilter> ls = new ArrayList<>();
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();

                ICLoggerHandler.logInfo(this.MOUDLE_NAME, "start scan2, refCount=%d", this._scanRefCount);
                _lastScanOprTime = System.currentTimeMillis();
                startScanInterval();
                try {
                    _bleScanner.startScan(ls, settings, this._scanCallback2);
                } catch (Exception e) {
                    ICLoggerHandler.logInfo(this.MOUDLE_NAME, "start scan exception: " + e.getLocalizedMessage());
                }

            } else {
                // Each merged UUID becomes one service filter; the platform reports devices that
                // match any of the filters.
                List<ScanFilter> ls = new ArrayList<>();
                // a running scan-all leaves no service filter
                if (uuids != null) {
                    for (UUID uu : uuids) {
                        ls.add(new ScanFilter.Builder().setServiceUuid(string2uuid(uu.toString())).build());
                    }
                }
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();

                ICLoggerHandler.logInfo(this.MOUDLE_NAME, "start scan2, refCount=%d", this._scanRefCount);
                _lastScanOprTime = System.currentTimeMillis();
                startScanInterval();
                try {
                    _bleScanner.startScan(ls, settings, this._scanCallback2);
                } catch (Exception e) {
                    ICLoggerHandler.logInfo(this.MOUDLE_NAME, "start scan exception: " + e.getLocalizedMessage());
                }
            }
        } else {
            // Below API 21 the legacy call receives the merged array, or null to scan for all
            // devices.
            ICLoggerHandler.logInfo(this.MOUDLE_NAME, "start scan3, refCount=%d", this._scanRefCount);
            _lastScanOprTime = System.currentTimeMillis();
            startScanInterval();
            _bleAdapter.startLeScan(uuids, this._scanCallback);
        }

    }

    /**
     * Releases one scan request. An empty list releases a scan-all reference; a list releases the
     * first registered entry with the same UUIDs. When no references remain, the tick and the
     * hardware scan both stop.
     */
    public void stopScan(List<String> services) {
        // A stop with nothing started only resets the count and cancels the tick; no platform stop
        // call is made.
        if (_scanRefCount <= 0) {
            ICLoggerHandler.logInfo(this.MOUDLE_NAME, "no start scan, so no stop scan");

            this._scanRefCount = 0;
            stopScanInterval();
            return;
        }

        // Callers must pass the same kind of list they started with: an empty list for a scan-all
        // request.
        if (services == null || services.size() == 0) {
            _scanAllRefCount--;
        } else {
            // Two lists match when they have the same size and every requested UUID appears in the
            // entry, ignoring case and order. For example, a stop with [b, a] removes an entry [A,
            // B].
            int find = -1;
            boolean matched = false;
            for (List<String> tmps : _scanServices) {
                find++;
                if (services.size() == tmps.size()) {
                    boolean isSame = true;
                    for (String s : services) {
                        boolean isFind = false;
                        for (String tmp : tmps) {
                            if (s.equalsIgnoreCase(tmp.toString())) {
                                isFind = true;
                                break;
                            }
                        }
                        if (isFind == false) {
                            isSame = false;
                            break;
                        }
                    }
                    if (isSame) {
                        // find
                        matched = true;
                        break;
                    }
                }
            }
            // A list that matches nothing still lowers _scanRefCount below, and leaves
            // _scanServices unchanged.
            if (matched && find >= 0) {
                _scanServices.remove(find);
            }
        }
        // While references remain, the running scan keeps its current filter; the reduced set
        // applies at the next startScan.
        _scanRefCount--;
        ICLoggerHandler.logInfo(this.MOUDLE_NAME, "stop scan, ref count = %d", this._scanRefCount);
        if (_scanAllRefCount <= 0) {
            _scanAllRefCount = 0;
        }

        // The last reference cancels the tick, zeroes both counts and stops the platform scan.
        // Stamping the time lets scanTimeout see this stop in its gap check.
        if (_scanRefCount <= 0) {
            stopScanInterval();
            this._scanRefCount = 0;
            this._scanAllRefCount = 0;

            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                _lastScanOprTime = System.currentTimeMillis();
                _bleScanner.stopScan(this._scanCallback2);
            } else {
                _lastScanOprTime = System.currentTimeMillis();
                _bleAdapter.stopLeScan(this._scanCallback);
            }

            this._isScanning = false;
            ICLoggerHandler.logInfo(this.MOUDLE_NAME, "no scan ref count , so stop scan");
        }

    }

    /**
     * Connects to a known peripheral at most once per 5 seconds. A request that comes too early is
     * retried when its 7000 ms timer fires.
     */
    private void connectPeripheral(String identifier) {
        final ICPeripheral p = getICPeripheral(identifier);
        if (p != null) {
            ICLoggerHandler.logInfo(p.macAddr, "start connect...");
            // Whole seconds since the epoch, compared with lastConnectTime. For example, a connect
            // at second 100 followed by a request at second 102 gives a gap of 2, which is below
            // 5, so the request is deferred.
            int nowSecond = (int) (System.currentTimeMillis() / 1000);
            if (nowSecond - p.lastConnectTime >= 5) {
                // The timeout is armed before connecting, so an early connection callback finds it
                // and cancels it. On expiry it disconnects any client and posts a connect timeout
                // error.
                addToTimeOutCheckList(identifier, new ICTimer.ICTimerCallBack() {
                    @Override
                    public void onCallBack() {
                        if (p.gatt != null) {
                            ICLoggerHandler.logInfo(p.macAddr, "close gatt");
                            p.gatt.disconnect();
                        }
                        ICLoggerHandler.logWarn(p.macAddr, "connect timeout...");
                        Exception e = ICErrorManager.createError(BLE_ERROR_CONNECT_TIMEOUT);
                        ICBleUploadEvent ev = ICBleUploadEvent.create(
                                ICBleUploadEventType.ICBleUploadEventTypeConnectChanged,
                                identifier,
                                null, e);
                        ICNotificationCenter.post(ev);
                    }
                });

                final BluetoothDevice peripheral = p.peripheral;
                p.lastConnectTime = nowSecond;
                // Any earlier client is closed before the new connectGatt, so a peripheral is
                // never served by two clients created here.
                if (p.gatt != null) {
                    p.gatt.close();
                }
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // connectGatt runs on the main thread with autoConnect false, and p.gatt is
                // replaced when that task runs; results arrive in _gattCallback.
                ICThreadManager.shared().runOnMainThread(new ICThreadTask() {
                    @Override
                    public void onRun() {
                        BluetoothGatt gatt = peripheral.connectGatt(ICConfigManager.shared().getContext(), false, _gattCallback);
                        p.gatt = gatt;
                    }
                });
            } else {
                //connect speed too fast
                ICLoggerHandler.logInfo(p.macAddr, "connect speed too fast, wait connect...");
                // The retry is a timeout entry, so it fires after 7000 ms. Any other operation
                // armed on the same identifier before then replaces it and cancels the retry.
                addToTimeOutCheckList(identifier, new ICTimer.ICTimerCallBack() {
                    @Override
                    public void onCallBack() {
                        connectPeripheral(identifier);
                    }
                });
            }
        } else {
            // An unknown or null identifier gets an immediate ConnectChanged error instead of a
            // connect attempt.
            ICLoggerHandler.logWarn(this.MOUDLE_NAME, "connect mac=%s not found", identifier);
            Exception e = ICErrorManager.createError(BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            ICBleUploadEvent ev = ICBleUploadEvent.create(
                    ICBleUploadEventType.ICBleUploadEventTypeConnectChanged,
                    identifier,
                    null, e);
            ICNotificationCenter.post(ev);
        }
    }

    /**
     * Disconnects a known peripheral. The timeout armed here is cancelled by the final-state
     * connection callback, or it posts a disconnect timeout error after 7000 ms.
     */
    private void disConnectPeripheral(String identifier) {
        final ICPeripheral p = getICPeripheral(identifier);
        if (p != null) {
            addToTimeOutCheckList(identifier, new ICTimer.ICTimerCallBack() {
                @Override
                public void onCallBack() {
                    ICLoggerHandler.logWarn(p.macAddr, "disconnect timeout");
                    Exception e = ICErrorManager.createError(BLE_ERROR_DISCONNECT_TIMEOUT);
                    ICBleUploadEvent ev = ICBleUploadEvent.create(
                            ICBleUploadEventType.ICBleUploadEventTypeConnectChanged,
                            identifier,
                            null, e);
                    ICNotificationCenter.post(ev);
                }
            });
            // Without a client there is nothing to disconnect, so an error is posted at once while
            // the timeout stays armed.
            if (p.gatt == null) {
                ICLoggerHandler.logWarn(p.macAddr, "gatt is null");
                Exception e = ICErrorManager.createError(BLE_ERROR_NO_CONNECT);
                ICBleUploadEvent ev = ICBleUploadEvent.create(
                        ICBleUploadEventType.ICBleUploadEventTypeDiscoverService,
                        identifier,
                        null, e);
                ICNotificationCenter.post(ev);
            } else {
                ICLoggerHandler.logInfo(p.macAddr, "disconnect...");
                final BluetoothGatt gatt = p.gatt;
                ICConstant.ICDeviceConnectState lastState = p.connectState;
                try {
                    String macAddr = gatt.getDevice().getAddress();
                    // Any set-notify waiter for this MAC is released first, and the entry is
                    // removed so that it posts nothing.
                    if (_indicateMap.containsKey(macAddr)) {
                        Integer signal = _indicateMap.get(macAddr);
                        _indicateMap.remove(macAddr);
                        synchronized (signal) {
                            signal.notify();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // For a connected peripheral, the resulting callback closes the client, because
                // the state changes from Connected to Disconnected.
                gatt.disconnect();
                if (lastState != ICDeviceConnectStateConnected) {
                    // not connected, so no state callback will follow; post the disconnect here
                    ICBleUConnectModel m = new ICBleUConnectModel();
                    m.state = ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected;

                    ICBleUploadEvent ev = ICBleUploadEvent.create(
                            ICBleUploadEventType.ICBleUploadEventTypeConnectChanged,
                            identifier,
                            m, null);
                    ICNotificationCenter.post(ev);
                }
            }
        } else {
            ICLoggerHandler.logWarn(this.MOUDLE_NAME, " disconnect mac=%s not found", identifier);
            Exception e = ICErrorManager.createError(BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            ICBleUploadEvent ev = ICBleUploadEvent.create(
                    ICBleUploadEventType.ICBleUploadEventTypeConnectChanged,
                    identifier,
                    null, e);
            ICNotificationCenter.post(ev);
        }
    }

    /**
     * Starts service discovery on the peripheral's client. onServicesDiscovered cancels the
     * timeout and posts the result, and the timeout error is posted after 7000 ms otherwise.
     */
    private void discoverServices(String identifier) {
        final ICPeripheral p = getICPeripheral(identifier);
        if (p != null) {
            // The timeout is armed even when there is no client, so that case gets two error
            // events: the immediate one and, later, the timeout.
            addToTimeOutCheckList(identifier, new ICTimer.ICTimerCallBack() {
                @Override
                public void onCallBack() {
                    ICLoggerHandler.logWarn(p.macAddr, "discover services timeout");
                    Exception e = ICErrorManager.createError(BLE_ERROR_DISCOVER_SERVICE_TIMEOUT);
                    ICBleUploadEvent ev = ICBleUploadEvent.create(
                            ICBleUploadEventType.ICBleUploadEventTypeDiscoverService,
                            identifier,
                            null, e);
                    ICNotificationCenter.post(ev);
                }
            });
            if (p.gatt == null) {
                ICLoggerHandler.logWarn(p.macAddr, "gatt is null");
                Exception e = ICErrorManager.createError(BLE_ERROR_NO_CONNECT);
                ICBleUploadEvent ev = ICBleUploadEvent.create(
                        ICBleUploadEventType.ICBleUploadEventTypeDiscoverService,
                        identifier,
                        null, e);
                ICNotificationCenter.post(ev);
            } else {
                ICLoggerHandler.logInfo(p.macAddr, "discover services");
                // A 50 ms pause on the calling thread comes before the discovery request; the
                // request's return value is not checked.
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                p.gatt.discoverServices();
            }
        } else {
            ICLoggerHandler.logWarn(this.MOUDLE_NAME, "discover services, mac=%s not found", identifier);
            Exception e = ICErrorManager.createError(BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            ICBleUploadEvent ev = ICBleUploadEvent.create(
                    ICBleUploadEventType.ICBleUploadEventTypeDiscoverService,
                    identifier,
                    null, e);
            ICNotificationCenter.post(ev);
        }
    }

    /**
     * Answers from the services the client has already discovered, with no GATT round trip. The
     * timeout is armed and then cancelled right after the lookup, so this path never posts a
     * timeout error.
     */
    private void discoverCharacteristics(String identifier, String service) {
        final ICPeripheral p = getICPeripheral(identifier);
        if (p != null) {
            addToTimeOutCheckList(identifier, new ICTimer.ICTimerCallBack() {
                @Override
                public void onCallBack() {
                    ICLoggerHandler.logWarn(p.macAddr, "discover characteristics timeout");
                    Exception e = ICErrorManager.createError(BLE_ERROR_DISCOVER_CHARACTERISTIC_TIMEOUT);
                    ICBleUploadEvent ev = ICBleUploadEvent.create(
                            ICBleUploadEventType.ICBleUploadEventTypeDiscoverCharacteristic,
                            identifier,
                            null, e);
                    ICNotificationCenter.post(ev);
                }
            });
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            BluetoothGattService s = getService(identifier, service);
            // The result is posted below at once, so the timeout is no longer needed.
            delTimeOutCheckList(identifier);
            if (s == null) {
                ICLoggerHandler.logWarn(p.macAddr, "gatt is null");
                Exception e = ICErrorManager.createError(BLE_ERROR_NOT_FOUND_SERVICE);
                ICBleUploadEvent ev = ICBleUploadEvent.create(
                        ICBleUploadEventType.ICBleUploadEventTypeDiscoverCharacteristic,
                        identifier,
                        null, e);
                ICNotificationCenter.post(ev);
            } else {
                ICLoggerHandler.logInfo(p.macAddr, "discover characteristics");
                // Each characteristic is listed with its UUID and its mapped property bits, so
                // callers can see which ones support read, write or notify.
                List<BluetoothGattCharacteristic> list = s.getCharacteristics();
                ArrayList<ICBleCharacteristicModel> ls = new ArrayList<>();
                StringBuffer sb = new StringBuffer();
                for (BluetoothGattCharacteristic c : list) {
                    ICBleCharacteristicModel m = new ICBleCharacteristicModel();
                    m.characteristic = uuid2string(c.getUuid());
                    m.property = getCharacteristicProperty(c.getProperties());
                    ls.add(m);
                    sb.append(m.characteristic + ",");
                }
                ICLoggerHandler.logInfo(p.macAddr, "upload characteristics:%s", sb.toString());
                ICBleUScanCharacteristicModel m = new ICBleUScanCharacteristicModel();
                m.service = uuid2string(s.getUuid());
                m.characteristics = ls;

                ICBleUploadEvent ev = ICBleUploadEvent.create(
                        ICBleUploadEventType.ICBleUploadEventTypeDiscoverCharacteristic,
                        identifier,
                        m, null);
                ICNotificationCenter.post(ev);
            }
        } else {
            ICLoggerHandler.logWarn(this.MOUDLE_NAME, "discover characteristics, mac=%s not found", identifier);
            Exception e = ICErrorManager.createError(BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            ICBleUploadEvent ev = ICBleUploadEvent.create(
                    ICBleUploadEventType.ICBleUploadEventTypeDiscoverCharacteristic,
                    identifier,
                    null, e);
            ICNotificationCenter.post(ev);
        }
    }

    /**
     * Requests a read of a readable characteristic. The data is posted by onCharacteristicRead,
     * and no timeout is armed.
     */
    private void readValue(String identifier, String service, String characteristic) {
        final ICPeripheral p = getICPeripheral(identifier);
        if (p != null) {
            ICLoggerHandler.logInfo(p.macAddr, "read value ,service=%s, characteristic=%s", service, characteristic);
            BluetoothGattCharacteristic c = getCharacteristic(identifier, service, characteristic);
            if (c != null) {
                // The property check needs PROPERTY_READ; otherwise a not-readable error is posted
                // and no request is made.
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                    final BluetoothGatt gatt = p.gatt;
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The client is the one stored on the peripheral, so services must have been
                    // discovered on that client for getCharacteristic to succeed.
                    boolean b = gatt.readCharacteristic(c);
                    // A rejected request posts a ReadData event with null data and the
                    // characteristic details, so the requester still gets a reply.
                    if (b == false) {
                        ICLoggerHandler.logWarn(p.macAddr, "read value error");
                        String characteristicUUID = uuid2string(c.getUuid());
                        ICBleUReadDataModel m = new ICBleUReadDataModel();

                        ICBleCharacteristicModel cm = new ICBleCharacteristicModel();
                        cm.characteristic = characteristicUUID;
                        cm.property = getCharacteristicProperty(c.getProperties());
                        m.characteristic = cm;
                        m.service = service;
                        m.data = null;

                        ICErrorManager.createCustomError(-15663102, "Read Exception:-15663102");
                        ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeReadData, identifier, m, null);
                        ICNotificationCenter.post(ev);
                    }
                } else {
                    ICLoggerHandler.logWarn(p.macAddr, "read value error, not support read");
                    Exception e = ICErrorManager.createError(BLE_ERROR_READDATA_CHARACTERISTIC_NOT_READ);
                    ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeReadData, identifier, null, e);
                    ICNotificationCenter.post(ev);
                }

            } else {
                ICLoggerHandler.logWarn(p.macAddr, "read value error, not found");
                Exception e = ICErrorManager.createError(BLE_ERROR_NOT_FOUND_CHARACTERISTIC);
                ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeReadData, identifier, null, e);
                ICNotificationCenter.post(ev);
            }
        } else {
            ICLoggerHandler.logWarn(this.MOUDLE_NAME, "read value, mac=%s not found", identifier);
            Exception e = ICErrorManager.createError(BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeReadData, identifier, null, e);
            ICNotificationCenter.post(ev);
        }
    }


    /**
     * Writes bytes to a characteristic that allows writing with or without response. Success or
     * failure comes later through onCharacteristicWrite, unless the platform rejects the request
     * at once.
     */
    private void writeValue(byte[] data, String identifier, String service, String characteristic, ICBlePWriteDataType type, int time) {
        // Null or empty data is rejected before any delay or lookup.
        if (data == null || data.length == 0) {
            Exception e = ICErrorManager.createError(BLE_ERROR_WRITEDATA_DATA_NIL);
            ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeWriteData, identifier, null, e);
            ICNotificationCenter.post(ev);
            return;
        }
        // time is a delay in milliseconds slept on the calling thread before the write; 0 skips
        // it.
        if (time != 0) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        final ICPeripheral p = getICPeripheral(identifier);
        if (p != null) {
            BluetoothGattCharacteristic c = getCharacteristic(identifier, service, characteristic);
            if (c != null) {
                // Either write property is enough; the write uses whatever write type the
                // characteristic object already has.
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0
                        || (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                    boolean res = true;
                    final BluetoothGatt gatt = p.gatt;
                    // The value is stored on the shared characteristic object and then handed to
                    // writeCharacteristic.
                    c.setValue(data);
                    res = gatt.writeCharacteristic(c);
                    // A rejected request gets no callback, so the failure is posted from the work
                    // thread with the characteristic details.
                    if (res == false) {
                        ICLoggerHandler.logWarn(p.macAddr, "write value fail");

                        ICBleUWriteDataResultModel m = new ICBleUWriteDataResultModel();
                        ICBleCharacteristicModel cm = new ICBleCharacteristicModel();
                        cm.characteristic = uuid2string(c.getUuid());
                        cm.property = getCharacteristicProperty(c.getProperties());
                        m.characteristic = cm;
                        m.service = service;

                        ICThreadManager.shared().runOnWorkThread(new ICThreadTask() {
                            @Override
                            public void onRun() {
                                Exception error = ICErrorManager.createCustomError(-15663103, "Write Exception:  0xFF110001");
                                ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventTypeWriteData, getPeripheralIdentifier(gatt.getDevice()), m, error);
                                ICNotificationCenter.post(ev);
                            }
                        });
                    }
                } else {
                    ICLoggerHandler.logWarn(p.macAddr, "write value error, not support write");
                    Exception e = ICErrorManager.createError(BLE_ERROR_WRITEDATA_CHARACTERISTIC_NOT_WRITE);
                    ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeWriteData, identifier, null, e);
                    ICNotificationCenter.post(ev);
                }

            } else {
                ICLoggerHandler.logWarn(p.macAddr, "write value error, not found");
                Exception e = ICErrorManager.createError(BLE_ERROR_NOT_FOUND_CHARACTERISTIC);
                ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeWriteData, identifier, null, e);
                ICNotificationCenter.post(ev);
            }
        } else {
            ICLoggerHandler.logWarn(this.MOUDLE_NAME, "write value, mac=%s not found", identifier);
            Exception e = ICErrorManager.createError(BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeWriteData, identifier, null, e);
            ICNotificationCenter.post(ev);
        }
    }

    /**
     * Turns notifications or indications on or off for one characteristic. The result is posted
     * immediately when there is no configuration descriptor to write. Otherwise it is posted after
     * the descriptor write, from a dedicated waiter thread.
     */
    private void setNotify(final boolean enable, final String identifier, final String service, final String characteristicID) {
        final ICPeripheral p = getICPeripheral(identifier);
        if (p != null) {
            ICLoggerHandler.logInfo(p.macAddr, "set notify, characteristic:%s", characteristicID);
            final BluetoothGattCharacteristic c = getCharacteristic(identifier, service, characteristicID);
            if (c != null) {
                final ICBleUSetNotifyModel m = new ICBleUSetNotifyModel();
                m.characteristic = new ICBleCharacteristicModel();
                m.characteristic.characteristic = characteristicID;
                m.characteristic.property = getCharacteristicProperty(c.getProperties());
                m.service = service;
                m.enable = enable;
                // A characteristic with neither NOTIFY nor INDICATE gets a not-supported error,
                // and no timeout is armed.
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0
                        || (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                    // The 7000 ms timeout covers the whole set-notify. The follow-up task or the
                    // immediate path cancels it; if neither runs, the timeout error is posted with
                    // the model.
                    addToTimeOutCheckList(identifier, new ICTimer.ICTimerCallBack() {
                        @Override
                        public void onCallBack() {
                            ICLoggerHandler.logInfo(p.macAddr, "set notify timeout, characteristic:%s", characteristicID);
                            Exception e = ICErrorManager.createError(BLE_ERROR_SETNOTIFY_TIMEOUT);
                            ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeSetNotify, identifier, m, e);
                            ICNotificationCenter.post(ev);
                        }
                    });
                    BluetoothGatt gatt = p.gatt;
                    try {
                        // A 100 ms pause on the calling thread comes before registering locally.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // s is the result of local registration only. When it is false, no descriptor
                    // is written and the immediate path posts an error.
                    boolean s = gatt.setCharacteristicNotification(c, enable);
                    boolean need_wait_descriptor = false;
                    // new Integer always allocates, so this request's monitor differs from the
                    // marker, from other requests' monitors and from cached small Integers.
                    final Integer signal = new Integer(1);
                    // The raw platform address is the key, matching the one onDescriptorWrite and
                    // the disconnect paths read from the device.
                    final String macAddr = gatt.getDevice().getAddress();
                    if (s) {
                        // Only the client characteristic configuration descriptor is written. The
                        // write sets need_wait_descriptor.
                        List<BluetoothGattDescriptor> des = c.getDescriptors();
                        if (des != null && des.size() > 0) {
                            for (BluetoothGattDescriptor d : des) {
                                if (!d.getUuid().equals(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))) {
                                    continue;
                                }
                                byte[] b = null;
                                // With both NOTIFY and INDICATE set, the indicate check runs
                                // second and its value wins. Disabling writes
                                // DISABLE_NOTIFICATION_VALUE in both cases.
                                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                    if (enable) {
                                        b = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
                                    } else {
                                        b = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                                    }
                                }
                                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                                    if (enable) {
                                        b = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
                                    } else {
                                        b = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                                    }
                                }
                                d.setValue(b);
                                // The entry is keyed by MAC, so a second set-notify on the same device
                                // replaces the first entry. onDescriptorWrite and the disconnect paths
                                // look the object up here, so it is added before the write.
                                _indicateMap.put(macAddr, signal);
                                gatt.writeDescriptor(d);
                                need_wait_descriptor = true;
                            }
                        }
                    }
                    // Waiting happens on its own work thread, named after the MAC, so the calling
                    // thread is not blocked until the descriptor write finishes.
                    if (need_wait_descriptor) {
                        // The waiter thread is registered under this name; the follow-up removes
                        // it by the same name.
                        Handler _hander = ICThreadManager.shared().addWorkThread("ICIndicateMapHandler-" + macAddr);
                        ICThreadManager.shared().runOnWorkThread(_hander, () -> {
                            final ICBleUSetNotifyModel m2 = new ICBleUSetNotifyModel();
                            m2.characteristic = new ICBleCharacteristicModel();
                            m2.characteristic.characteristic = characteristicID;
                            m2.characteristic.property = getCharacteristicProperty(c.getProperties());
                            m2.service = service;
                            m2.enable = enable;
                            // wait until onDescriptorWrite (or a disconnect) signals
                            try {
                                synchronized (signal) {
                                    // The loop repeats after spurious wakeups. It ends once the
                                    // map entry for the MAC is no longer this monitor: a marker
                                    // from onDescriptorWrite, a removal by a disconnect, or a
                                    // later set-notify's monitor.
                                    while (_indicateMap.get(macAddr) == signal) {
                                        signal.wait();
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The follow-up runs on the shared work thread, and only when the
                            // entry still exists. Of the follow-ups woken for one MAC, the first
                            // to run posts the result and removes the entry.
                            ICThreadManager.shared().runOnWorkThread(() -> {
                                if (_indicateMap.containsKey(macAddr)) {
                                    ICThreadManager.shared().removeWorkThread("ICIndicateMapHandler-" + macAddr);
                                    _indicateMap.remove(macAddr);
                                    delTimeOutCheckList(identifier);
                                    m2.enable = enable;
                                    ICBleUploadEvent ev;
                                    if (s) {
                                        ICLoggerHandler.logInfo(p.macAddr, "set notify success");
                                        ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeSetNotify,
                                                identifier, m2, null);
                                    } else {
                                        ICLoggerHandler.logWarn(p.macAddr, "set notify error");
                                        Exception e = ICErrorManager.createSystemError(-15663104, "GATT Exception:-15663104");
                                        ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeSetNotify,
                                                identifier, null, e);
                                    }
                                    ICNotificationCenter.post(ev);
                                }
                            });
                        });
                    } else {
                        // Without a descriptor write to wait for, the timeout is cancelled and the
                        // result is posted at once: success if local registration worked,
                        // otherwise an error.
                        delTimeOutCheckList(identifier);
                        m.enable = enable;
                        ICBleUploadEvent ev;
                        if (s) {
                            ICLoggerHandler.logInfo(p.macAddr, "set notify success");
                            ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeSetNotify,
                                    identifier, m, null);
                        } else {
                            ICLoggerHandler.logWarn(p.macAddr, "set notify error");
                            Exception e = ICErrorManager.createSystemError(-15663104, "GATT Exception:-15663104");
                            ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeSetNotify,
                                    identifier, null, e);
                        }
                        ICNotificationCenter.post(ev);
                    }

                } else {
                    // The model goes with the not-supported error, so subscribers can tell which
                    // characteristic was refused.
                    ICLoggerHandler.logWarn(p.macAddr, "set notify error, not support");
                    Exception e = ICErrorManager.createError(BLE_ERROR_SETNOTIFY_CHARACTERISTIC_NOT_SUPPORT);
                    ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeSetNotify, identifier, m, e);
                    ICNotificationCenter.post(ev);
                }
            } else {
                ICLoggerHandler.logWarn(p.macAddr, "set notify error, not found");
                Exception e = ICErrorManager.createError(BLE_ERROR_SETNOTIFY_CHARACTERISTIC_NIL);
                ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeSetNotify, identifier, null, e);
                ICNotificationCenter.post(ev);
            }
        } else {
            ICLoggerHandler.logWarn(this.MOUDLE_NAME, "set notify failed, mac=%s not found", identifier);
            Exception e = ICErrorManager.createError(BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventType.ICBleUploadEventTypeSetNotify, identifier, null, e);
            ICNotificationCenter.post(ev);
        }
    }


    /**
     * Requests an RSSI reading; onReadRemoteRssi posts the result. No timeout is armed, and the
     * request's return value is not checked.
     */
    private void readRSSI(String identifier) {
        ICPeripheral p = getICPeripheral(identifier);
        if (p != null) {
            ICLoggerHandler.logInfo(p.macAddr, "read rssi");
            if (p.gatt == null) {
                ICLoggerHandler.logInfo(p.macAddr, "read rssi error");
                Exception e = ICErrorManager.createError(BLE_ERROR_NO_CONNECT);
                ICBleUploadEvent ev = ICBleUploadEvent.create(
                        ICBleUploadEventType.ICBleUploadEventTypeReadRSSI,
                        identifier,
                        null, e);
                ICNotificationCenter.post(ev);
                return;
            }
            // Needs a client, which connectPeripheral sets; a peripheral known only from the cache
            // has none until it is connected.
            p.gatt.readRemoteRssi();
        } else {
            ICLoggerHandler.logWarn(this.MOUDLE_NAME, "read rssi failed, mac=%s not found", identifier);
            Exception e = ICErrorManager.createError(BLE_ERROR_CONNECT_IDENTIFIER_NIL);
            ICBleUploadEvent ev = ICBleUploadEvent.create(
                    ICBleUploadEventType.ICBleUploadEventTypeReadRSSI,
                    identifier,
                    null, e);
            ICNotificationCenter.post(ev);
        }
    }

    /**
     * Recreated on each advertising start, so stopAdvertising always receives the callback of the
     * advertisement currently running.
     */
    AdvertiseCallback _advCallback;
    /**
     * Fetched lazily on API 21 and above the first time a payload is advertised.
     */
    BluetoothLeAdvertiser _bleAdv;
    /**
     * Queue of payloads to advertise. startAdv clears it before adding, so it holds at most one
     * entry.
     */
    List<ICBleAppBroadcastData> _broadcastDatas;
    /**
     * Whether startAdvertising has been issued and not yet stopped.
     */
    boolean _isAdving;
    /**
     * Drives _checkAdvDataFlow every 50 ms while a payload is queued; it is dropped once the queue
     * is empty.
     */
    ICTimer _broadcastDataTimer;

    /**
     * Advertises a payload as 16-bit service UUIDs for about 2 seconds. It is ignored when an
     * identical payload is still queued; otherwise it replaces whatever was queued.
     */
    private void startAdv(byte[] data) {
        boolean isEqual = false;
        // Only queued payloads are compared. Once an entry has expired and been removed, the same
        // bytes are advertised again.
        for (ICBleAppBroadcastData d : _broadcastDatas) {
            if (data.length == d.data.length) {
                boolean isEqual2 = true;
                for (int i = 0; i < data.length; i++) {
                    if (data[i] != d.data[i]) {
                        isEqual2 = false;
                    }
                }
                if (isEqual2) {
                    isEqual = true;
                }
                if (isEqual) {
                    break;
                }
            }
        }
        if (isEqual) {
            return;
        }
        ICBleAppBroadcastData m = new ICBleAppBroadcastData();
        m.data = data;
        // Lifetime in milliseconds; _checkAdvDataFlow compares it with elapsed whole seconds
        // multiplied by 1000.
        m.time = 2 * 1000;

        List<ParcelUuid> ls = new ArrayList<>();
        // Each pair of bytes becomes one UUID of the form 0000XXXX-0000-1000-8000-00805F9B34FB.
        // For example, a 3-byte payload gives 3 / 2 = 1 UUID from bytes 0 and 1, and the odd last
        // byte is dropped; an empty payload gives none.
        for (int index = 0; index != data.length / 2; index++) {
            byte[] nb = new byte[2];
            nb[0] = data[index * 2];
            nb[1] = data[index * 2 + 1];
            String ls2 = String.format("0000%s-0000-1000-8000-00805F9B34FB", ICCommon.byte2hex(nb));
            ParcelUuid p = ParcelUuid.fromString(ls2);
            ls.add(p);
        }

        m.uuids = ls;
        // Replacing the queue drops a payload still being advertised; _checkAdvDataFlow then stops
        // it and starts the new one.
        _broadcastDatas.clear();
        _broadcastDatas.add(m);
        checkAdvDataFlow();
    }

    /**
     * Starts the 50 ms timer that runs _checkAdvDataFlow, unless one already exists.
     */
    void checkAdvDataFlow() {
        if (_broadcastDataTimer == null) {
            _broadcastDataTimer = ICTimer.create(50, new ICTimer.ICTimerCallBack() {
                @Override
                public void onCallBack() {
                    _checkAdvDataFlow();
                }
            });
            _broadcastDataTimer.start();
        }
    }

    /**
     * Works through the queue. A head entry not yet started begins advertising and records its
     * start second. A started entry is removed once its time has passed, and the advertising
     * stops. With an empty queue the timer is dropped.
     */
    void _checkAdvDataFlow() {
        // Bluetooth turned off has already ended the advertising, and stopping it now would throw.
        if (_isAdving && _bleAdapter != null && !_bleAdapter.isEnabled()) {
            _isAdving = false;
        }
        // An empty queue stops any advertising still running and ends the timer.
        if (_broadcastDatas.size() == 0) {
            if (_broadcastDataTimer != null) {
                _broadcastDataTimer.stop();
                _broadcastDataTimer = null;
            }
            if (_bleAdv != null) {
                if (_isAdving) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        _bleAdv.stopAdvertising(_advCallback);
                    }
                    _isAdving = false;
                }
            }
            return;
        }
        // The advertiser is fetched only on API 21 and above; lower levels reach the log at the
        // end instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (_bleAdv == null) {
                _bleAdv = _bleAdapter.getBluetoothLeAdvertiser();
            }
        }
        ICBleAppBroadcastData m = _broadcastDatas.get(0);
        int now_s = (int) (System.currentTimeMillis() / 1000);
        // Trace: an entry started at second 100 is kept at second 101 (1000 < 2000) and removed at
        // second 102 (2000). Because both times are whole seconds, the real span can differ from 2
        // s by up to a second.
        if (m.startTime > 0) {
            int run_time = (now_s - m.startTime) * 1000;
            if (run_time < m.time) {
                return;
            }
            _broadcastDatas.remove(0);
            if (_isAdving) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    _bleAdv.stopAdvertising(_advCallback);
                }
                _isAdving = false;
            }
        }
        // After the head entry is removed, the queue is empty, because startAdv keeps one entry;
        // the timer is dropped here.
        if (_broadcastDatas.size() == 0) {
            if (_broadcastDataTimer != null) {
                _broadcastDataTimer.stop();
                _broadcastDataTimer = null;
            }
            return;
        }
        // Any earlier advertisement is stopped before the new one starts, so only one runs at a
        // time.
        if (_isAdving) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                _bleAdv.stopAdvertising(_advCallback);
            }
            _isAdving = false;
        }
        // Non-connectable, high power, low-latency advertising, carrying no device name but
        // carrying TX power. The payload travels only as the service UUIDs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();
            builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
            builder.setConnectable(false);
            // A timeout of 0 means advertising is not limited in time by the platform, so
            // _checkAdvDataFlow decides when it ends.
            builder.setTimeout(0);
            builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
            AdvertiseSettings settings = builder.build();
            AdvertiseData.Builder builder2 = new AdvertiseData.Builder();
            builder2.setIncludeDeviceName(false);
            builder2.setIncludeTxPowerLevel(true);
            for (ParcelUuid p : m.uuids) {
                builder2.addServiceUuid(p);
            }
            AdvertiseData advData = builder2.build();
            _advCallback = new AdvertiseCallback() {
                @Override
                public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                    super.onStartSuccess(settingsInEffect);
                }

                @Override
                public void onStartFailure(int errorCode) {
                }
            };
            Log.e("Test", "change unit " + ICCommon.byte2hex(m.data));
            _bleAdv.startAdvertising(settings, advData, _advCallback);

            // The start second is recorded after the start call; failures reported to
            // onStartFailure do not change it.
            m.startTime = now_s;
            _isAdving = true;
        } else {
            ICLoggerHandler.logInfo(this.MOUDLE_NAME, "not support broadcast change unit");
        }
    }


    /**
     * Only STATE_ON gives PoweredOn. STATE_OFF and every transitional or unknown state give
     * PoweredOff, so this never returns Unsupported.
     */
    private ICConstant.ICBleState getBleState(int state) {
        ICConstant.ICBleState s = ICBleState.ICBleStatePoweredOff;
        if (BluetoothAdapter.STATE_ON == state) {
            s = ICBleState.ICBleStatePoweredOn;
        } else if (BluetoothAdapter.STATE_OFF == state) {
            s = ICBleState.ICBleStatePoweredOff;
        }
        return s;
    }

    /**
     * Routes BLE publish events to onHandleEvent and global events to onHandleGlobalEvent; other
     * event classes are ignored.
     */
    @Override
    public void onNotificationCallBack(ICBaseEvent event) {
        if (event instanceof ICBlePublishEvent) {
            this.onHandleEvent((ICBlePublishEvent) event);
        } else if (event instanceof ICGPublishEvent) {
            this.onHandleGlobalEvent((ICGPublishEvent) event);
        }
    }

    /**
     * UUID.toString gives lowercase hex, so the UUIDs reported in events are lowercase.
     */
    private String uuid2string(UUID uuid) {
        return uuid.toString();
    }

    private String uuid2string(ParcelUuid pu) {
        return pu.toString();
    }

    /**
     * ParcelUuid.fromString parses a full UUID string and throws on any other format.
     */
    private ParcelUuid string2uuid(String uuid) {
        return ParcelUuid.fromString(uuid);
    }

    /**
     * UUID.fromString throws on malformed input rather than returning null.
     */
    private UUID string2uuid2(String uuid) {
        return UUID.fromString(uuid);
    }

    /**
     * An empty or null list becomes null, so callers can treat "no services" in a single way.
     */
    private List<String> convertUUIDList2StringList(List<ParcelUuid> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        List<String> ls = new ArrayList<String>();
        for (ParcelUuid p : list) {
            ls.add(uuid2string(p));
        }
        return ls;
    }

    private List<ParcelUuid> convertStringList2UUIDList(List<String> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        List<ParcelUuid> ls = new ArrayList<>();
        for (String s : list) {
            ls.add(string2uuid(s));
        }
        return ls;
    }

    /**
     * Requires the device's MAC to be in _periperals; for an unknown address the lookup gives null
     * and dereferencing it throws.
     */
    private String getPeripheralIdentifier(BluetoothDevice peripheral) {
        ICPeripheral p = getPeripheralCacheByMacAddr(peripheral.getAddress());
        return p.identifier;
    }

    private List<BluetoothGattService> geServices(String identifier) {
        ICPeripheral p = getICPeripheral(identifier);
        if (p != null && p.gatt != null) {
            List<BluetoothGattService> list = p.gatt.getServices();
            return list;
        }
        return null;
    }

    /**
     * Returns null for an unknown identifier, when there is no client, or when the client has no
     * such service. The service string must parse as a full UUID.
     */
    private BluetoothGattService getService(String identifier, String service) {
        ICPeripheral p = getICPeripheral(identifier);
        if (p != null && p.gatt != null) {
            BluetoothGattService s = p.gatt.getService(UUID.fromString(service));
            return s;
        }
        return null;
    }

    /**
     * Translates platform property bits into the model's flags. For example, READ together with
     * NOTIFY gives UnSupport's value combined with the Read and Notify flags.
     */
    private int getCharacteristicProperty(int property) {
        int prop = ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyUnSupport.getValue();

        if ((property & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
            prop |= ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyRead.getValue();
        }
        if ((property & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
            prop |= ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyWrite.getValue();
        }
        if ((property & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
            prop |= ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyWriteWithoutResponse.getValue();
        }
        // NOTIFY and INDICATE both map to the single Notify flag, so callers cannot tell them
        // apart from this value.
        if ((property & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0 || (property & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
            prop |= ICBleUBaseModel.ICBleCharacteristicProperty.ICBleCharacteristicPropertyNotify.getValue();
        }
        return prop;
    }

    /**
     * Null means either the service or the characteristic is missing; callers report both cases as
     * characteristic not found.
     */
    private BluetoothGattCharacteristic getCharacteristic(String identifier, String service, String characteristic) {
        BluetoothGattService s = getService(identifier, service);
        if (s == null) {
            return null;
        }
        BluetoothGattCharacteristic c = s.getCharacteristic(UUID.fromString(characteristic));
        return c;
    }

    private List<BluetoothGattCharacteristic> getCharacteristics(String identifier, String service) {
        BluetoothGattService s = getService(identifier, service);
        if (s == null) {
            return null;
        }
        List<BluetoothGattCharacteristic> list = s.getCharacteristics();
        return list;
    }

    /**
     * Keeps one pending timeout per identifier. A new one replaces the old one, and the timer
     * removes itself before calling back.
     */
    private void addToTimeOutCheckList(String identifier, final ICTimer.ICTimerCallBack callback) {
        // The old timer is stopped as it is replaced, so its callback cannot fire later.
        if (isExistTimeOutCheckList(identifier)) {
            delTimeOutCheckList(identifier);
        }

        // Each timeout lasts BLE_DEFAULT_TIMEOUT_TIME, 7000 ms, whatever the operation.
        ICTimer t = ICTimer.create(BLE_DEFAULT_TIMEOUT_TIME, new ICTimer.ICTimerCallBack() {
            @Override
            public void onCallBack() {
                // Removing the entry before the callback lets the callback arm a new timeout on
                // the same identifier, which the deferred-connect retry relies on.
                _timeOutList.get(identifier).stop();
                _timeOutList.remove(identifier);
                if (callback != null) {
                    callback.onCallBack();
                }
            }
        });
        _timeOutList.put(identifier, t);
        t.start();
    }

    /**
     * True while a timeout is pending for the identifier.
     */
    private boolean isExistTimeOutCheckList(String identifier) {
        ICTimer t = _timeOutList.get(identifier);
        if (t != null) {
            return true;
        }
        return false;

    }

    /**
     * Stops and forgets the pending timeout; an identifier without one is left as it is.
     */
    private void delTimeOutCheckList(String identifier) {
        ICTimer t = _timeOutList.get(identifier);
        if (t != null) {
            t.stop();
            _timeOutList.remove(identifier);
        }
    }

    /**
     * Restores peripherals persisted by refreshBLECache, but only when the stored version equals
     * BLE_HANDLER_VER.
     */
    private void readBLECache() {
        Integer ver = ICCacheManager.shared().getIntValue(ICBLE_VER_CACHE_NAME);
        // With a different version nothing is loaded; the old list stays in the cache until the
        // next refreshBLECache rewrites it with the current version.
        if (ver.intValue() != BLE_HANDLER_VER.intValue()) {
            ICLoggerHandler.logInfo(MOUDLE_NAME, "refresh ble cache");
            return;
        }
        List<Object> list = ICCacheManager.shared().getArrayValue(CACHE_NAME);
        if (list == null) {
            return;
        }
        for (Map<String, Object> dict : (List<Map<String, Object>>) (List) list) {
            // Enums are stored by ordinal, so reordering ICDeviceCommunicationType or ICDeviceType
            // changes the meaning of cached entries.
            ICConstant.ICDeviceCommunicationType communication_type = ICDeviceCommunicationType.values()[Integer.parseInt(dict.get("communicationType").toString())];
            ICConstant.ICDeviceType type = ICDeviceType.values()[Integer.parseInt(dict.get("deviceType").toString())];
            ICPeripheral m = new ICPeripheral();
            m.broadcastName = dict.get("name").toString();
            m.macAddr = dict.get("macAddr").toString();
            m.identifier = dict.get("identifier").toString();
            m.deviceType = type;
            m.communication_type = communication_type;
            // The services list is used as stored, without conversion.
            m.services = (List<String>) dict.get("services");
            m.subType = Integer.parseInt(dict.get("subType").toString());
            m.deviceSubType = Integer.parseInt(dict.get("deviceSubType").toString());
            // Restored entries have no BluetoothDevice or client; lookups fill in the device
            // through getRemoteDevice, and connecting creates the client.
            _periperals.put(m.identifier, m);
        }
    }

    /**
     * Rewrites the whole cached list from _periperals and stamps the current version. It is called
     * whenever addPeripheral stores a new device.
     */
    private void refreshBLECache() {
        List<Object> list = new ArrayList<>();
        for (ICPeripheral p : _periperals.values()) {
            // Entries missing an identifier, name, MAC or service list are left out of the cache.
            if (p.identifier == null || p.broadcastName == null || p.macAddr == null || p.services == null) {
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("identifier", p.identifier);
            map.put("deviceType", p.deviceType.ordinal());
            map.put("name", p.broadcastName);
            map.put("macAddr", p.macAddr);
            map.put("subType", p.subType);
            map.put("deviceSubType", p.deviceSubType);
            map.put("communicationType", p.communication_type.ordinal());
            map.put("services", p.services);
            list.add(map);
        }
        ICCacheManager.shared().setArrayValue(CACHE_NAME, list);
        // The version is written with the list, so the next readBLECache accepts it.
        ICCacheManager.shared().setIntValue(ICBLE_VER_CACHE_NAME, BLE_HANDLER_VER);
    }

    /**
     * Finds a peripheral by MAC, comparing with isEqualMac; a match returns its identifier with
     * the stored fields left unchanged. Otherwise it creates a Disconnected peripheral under a new
     * identifier and persists the map.
     */
    private String addPeripheral(final BluetoothDevice peripheral, List<String> services, final String macAddr,
                                 String localName, ICDeviceType type, ICConstant.ICDeviceCommunicationType com_type, int subType, int deviceSubType) {
        String identifier = null;
        ICPeripheral p = null;
        // Linear search over all known peripherals; a hit leaves both p and identifier set when
        // the loop breaks.
        Iterator it = _periperals.keySet().iterator();
        while (it.hasNext()) {
            identifier = it.next().toString();
            p = _periperals.get(identifier);
            if (p == null) {
                continue;
            }
            if (ICCommon.isEqualMac(p.macAddr, macAddr)) {
                break;
            }
            p = null;
            identifier = null;
        }

        // Reached only when no entry matched, because the loop resets p to null after each miss.
        if (p == null) {
            // Identifiers are generated, so a device keeps its identifier across restarts only
            // through the cache.
            identifier = ICCommon.generateUUID();
            if (localName == null) {
                localName = peripheral.getName();
            }
            p = new ICPeripheral();
            p.broadcastName = localName;
            p.macAddr = macAddr;
            p.identifier = identifier;
            p.services = services;
            p.deviceType = type;
            p.subType = subType;
            p.communication_type = com_type;
            p.peripheral = peripheral;
            p.deviceSubType = deviceSubType;
            p.connectState = ICDeviceConnectStateDisconnected;
            _periperals.put(identifier, p);
            refreshBLECache();
        }
        return identifier;
    }

    private BluetoothDevice getPeripheral(String identifier) {
        if (identifier == null) {
            return null;
        }
        ICPeripheral p = _periperals.get(identifier);
        if (p == null) {
            return null;
        }
        BluetoothDevice device = _bleAdapter.getRemoteDevice(ICCommon.prettyMacAddr(p.macAddr));
        if (device != null) {
            p.peripheral = device;
            return device;
        }
        return null;
    }

    /**
     * Looks up by identifier and refreshes the stored BluetoothDevice from the adapter on each
     * call. It returns null only for a null or unknown identifier, or if the adapter hands back no
     * device.
     */
    private ICPeripheral getICPeripheral(String identifier) {
        if (identifier == null) {
            return null;
        }
        ICPeripheral p = _periperals.get(identifier);
        if (p == null) {
            return null;
        }
        // prettyMacAddr puts the stored MAC into the form passed to getRemoteDevice, which throws
        // on an invalid address.
        BluetoothDevice device = _bleAdapter.getRemoteDevice(ICCommon.prettyMacAddr(p.macAddr));
        if (device != null) {
            p.peripheral = device;
            return p;
        }
        return null;
    }

    /**
     * Linear search by MAC using isEqualMac; the first match wins, and the BluetoothDevice is
     * refreshed as in getICPeripheral.
     */
    private ICPeripheral getPeripheralCacheByMacAddr(String macAddr) {
        if (macAddr == null) {
            return null;
        }
        String identifier = null;
        ICPeripheral p = null;
        Iterator it = _periperals.keySet().iterator();
        while (it.hasNext()) {
            identifier = it.next().toString();
            p = _periperals.get(identifier);
            if (p == null) {
                continue;
            }
            if (ICCommon.isEqualMac(p.macAddr, macAddr)) {
                break;
            }
            identifier = null;
            p = null;
        }

        // p is non-null here only for a match, because every miss resets it.
        if (p != null) {
            BluetoothDevice device;
            device = _bleAdapter.getRemoteDevice(ICCommon.prettyMacAddr(macAddr));
            if (device != null) {
                p.peripheral = device;
                return p;
            }
        }
        return null;
    }


    public void onReceiveMemoryWarning() {

    }

    /**
     * Only the memory-warning type is handled; other global event types are ignored.
     */
    private void onHandleGlobalEvent(final ICGPublishEvent event) {
        if (event.type == ICGPublishEvent.ICGPublishEventType.ICGPublishEventTypeMemoryWaring) {
            onReceiveMemoryWarning();
        }
    }

    /**
     * Dispatches BLE publish events to the matching operation. Requests are dropped without any
     * reply unless the adapter is powered on.
     */
    private void onHandleEvent(final ICBlePublishEvent event) {
        // Unsupported and powered-off states both end here, so callers get no error event for
        // requests made while Bluetooth is off.
        if (_bleState != ICConstant.ICBleState.ICBleStatePoweredOn) {
            return;
        }
        ICBlePBaseModel m = event.model;
        String identifier = event.identifier;
        Exception e;
        switch (event.type) {
            // The payload comes from the event's obj field rather than from a model.
            case ICBlePublishEventTypePostAdv: {
                byte[] data = (byte[]) event.obj;
                startAdv(data);
            }
            break;
            // A missing scan model means an unfiltered scan, the same as an empty service list.
            case ICBlePublishEventTypeStartScan: {
                ICBlePScanModel sm = (ICBlePScanModel) m;
                if (sm == null) {
                    startScan(new ArrayList<String>());
                } else {
                    startScan(sm.services());
                }
            }
            break;

            // The stop must use the same model as the start, so that stopScan releases the
            // matching reference.
            case ICBlePublishEventTypeStopScan: {
                ICBlePScanModel sm = (ICBlePScanModel) m;
                if (sm == null) {
                    stopScan(new ArrayList<String>());
                } else {
                    stopScan(sm.services());
                }
            }
            break;
            // The MAC is normalized with prettyMacAddr before the search, so search matching sees
            // one consistent form.
            case ICBlePublishEventTypeSearch: {
                ICBlePSearchModel sm = (ICBlePSearchModel) m;
                searchDevice(ICCommon.prettyMacAddr(sm.macAddr));
            }
            break;
            case ICBlePublishEventTypeStopSearch: {
                ICBlePSearchModel sm = (ICBlePSearchModel) m;
                stopSerachDevice(ICCommon.prettyMacAddr(sm.macAddr));
            }
            break;
            case ICBlePublishEventTypeConnect: {
                connectPeripheral(identifier);
            }
            break;
            case ICBlePublishEventTypeDisconnect: {
                disConnectPeripheral(identifier);
            }
            break;
            // Both branches call discoverServices in the same way, so the model's content does not
            // affect discovery.
            case ICBlePublishEventTypeDiscoverService: {
                ICBlePScanModel sm = (ICBlePScanModel) m;
                if (sm == null) {
                    discoverServices(identifier);
                } else {
                    discoverServices(identifier);
                }
            }
            break;
            // Only one service is discovered per request, taken from the model's
            // service-to-characteristics map.
            case ICBlePublishEventTypeDiscoverCharacteristic: {
                ICBlePScanModel sm = (ICBlePScanModel) m;
                Map<String, List<String>> ls = sm.characteristics();
                String service = null;
                List<String> characteristics = null;
                // The service is assigned before the null check. A map such as {S1: null} still
                // picks S1, and with no non-null list the last key iterated is used; with several
                // keys, which is first depends on the map's iteration order.
                for (String s : ls.keySet()) {
                    service = s;
                    List<String> ls2 = ls.get(s);
                    if (ls2 != null) {
                        characteristics = ls.get(s);
                        break;
                    }
                }
                if (characteristics != null) {
                    characteristics.size();
                }
                discoverCharacteristics(identifier, service);
            }
            break;
            // A missing read model gets an immediate ReadData error instead of a request.
            case ICBlePublishEventTypeReadValue: {
                ICBlePReadDataModel rm = (ICBlePReadDataModel) m;
                if (rm == null) {
                    e = ICErrorManager.createError(BLE_ERROR_READDATA_MODEL_NIL);
                    ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventTypeReadData, identifier, null, e);
                    ICNotificationCenter.post(ev);
                } else {
                    readValue(identifier, rm.service, rm.characteristic);
                }

            }
            break;
            // The write model carries the data, target, write type and pre-write delay; all of
            // them go to writeValue.
            case ICBlePublishEventTypeWriteValue: {
                ICBlePWriteDataModel wm = (ICBlePWriteDataModel) m;
                if (wm == null) {
                    e = ICErrorManager.createError(BLE_ERROR_READDATA_MODEL_NIL);
                    ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventTypeWriteData, identifier, null, e);
                    ICNotificationCenter.post(ev);
                } else {
                    writeValue(wm.data, identifier, wm.service, wm.characteristic, wm.type, wm.time);
                }
            }
            break;
            case ICBlePublishEventTypeSetNotify: {
                ICBlePSetNotifyModel sm = (ICBlePSetNotifyModel) m;
                if (sm == null) {
                    e = ICErrorManager.createError(BLE_ERROR_WRITEDATA_MODEL_NIL);
                    ICBleUploadEvent ev = ICBleUploadEvent.create(ICBleUploadEventTypeWriteData, identifier, null, e);
                    ICNotificationCenter.post(ev);
                } else {
                    setNotify(sm.enable, identifier, sm.service, sm.characteristic);
                }

            }
            break;
            case ICBlePublishEventTypeReadRSSI: {
                readRSSI(identifier);
            }
            break;
            default:
                break;
        }

    }


}
