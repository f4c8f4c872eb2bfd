/*
 * Runs one device's BLE connect-and-pair sequence as a chain of numbered messages handled on the
 * main thread. connectDevice opens GATT and checks for the notify and write characteristics. It
 * then enables notifications and either fetches an auth key from the server (unconfigured device)
 * or sends command 4. Notified frames are parsed, and a device-info reply triggers the auth
 * packet; a pair reply ends in success or failure for every registered ConnectCallback. Outgoing
 * requests go through a WriteThread queue, and write results return to it through onWriteResult.
 * initDevice must run first, because it fills pairBean's address and registers the status
 * listener.
 */
package com.tuya.sdk.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.sdk.ble.core.connect.bean.PairBean;
import com.tuya.sdk.ble.core.packet.bean.DeviceInfoRep;
import com.tuya.sdk.ble.core.packet.bean.PairRep;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.ble.service.request.XRequest;
import com.tuya.sdk.blelib.connect.listener.BleConnectStatusListener;
import com.tuya.sdk.blelib.connect.options.BleConnectOptions;
import com.tuya.sdk.blelib.connect.response.BleConnectResponse;
import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import com.tuya.sdk.blelib.model.BleGattCharacter;
import com.tuya.sdk.blelib.model.BleGattProfile;
import com.tuya.sdk.blelib.model.BleGattService;
import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BleBaseConnect implements Handler.Callback, FrameTransport, BleDelegate {

    /**
     * Same tag literal that logMessage passes to L.i.
     */
    public static final String TAG = "tyble_V2WIFIBaseConnect";
    /**
     * Copy-on-write so connectDevice can add callbacks while a notify method iterates; both notify
     * methods clear the list, so each callback hears one result and must be registered again.
     */
    public final List<ConnectCallback> connectCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Filled by initDevice and later by the device-info reply; every key and the target address
     * are read from here.
     */
    public PairBean pairBean;
    /**
     * Bound to the main looper with this object as callback, so all numeric messages below run in
     * handleMessage on the main thread.
     */
    public SafeHandler handler = new SafeHandler(Looper.getMainLooper(), this);
    /**
     * Set when a connect starts, when its response arrives and on success.
     */
    public long lastConnectTime = 0L;
    /**
     * Reset to null at each server auth-key request and filled just before message 114 is posted.
     */
    public ConfigErrorBean configError = null;
    public WriteThread writeThread;
    /**
     * True from connectToGatt until its response; while true, the status listener does not post
     * 208.
     */
    public boolean connecting = false;
    /**
     * Read and written from BLE callbacks and the main-thread handler, so it is atomic; it holds
     * only the STATUS_* values.
     */
    public AtomicInteger state = new AtomicInteger(STATUS_IDLE);
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CONFIGURING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_DISCONNECTED = 3;
    /**
     * Registered for pairBean.address in initDevice and removed only by disconnectAndUnregister.
     */
    public final BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int mStatus) {
            logMessage("onConnectStatusChanged mac " + mac + " mStatus " + mStatus + ", mStatus = " + state.get() + ", this " + this);
            // Only status 32 is acted on; other values are just logged.
            if (mStatus == 32) {
                // Posts 208 (fail callbacks, no extra disconnect) unless a connect attempt is
                // pending or a disconnect was already recorded.
                if (!connecting && state.get() != BleBaseConnect.STATUS_DISCONNECTED) {
                    handler.sendEmptyMessage(208);
                }
                // Example: connected and not connecting, so 208 is posted first, state becomes
                // DISCONNECTED, then 211 runs onPaired. Setting the state here stops a repeated 32
                // from posting 211 twice.
                if (state.get() == BleBaseConnect.STATUS_CONNECTED ) {
                    state.set(BleBaseConnect.STATUS_DISCONNECTED);
                    handler.sendEmptyMessage(211);
                }
            }
        }
    };

    @Override
    public void checkStateLock() {
        L.d(TAG, "checkStateLock: isConnected = " + isConnected());
    }



    public BleNotifyResponse notifyResponse = new BleNotifyResponse() {
        @Override
        public void onResponse(int code) {
            // Code 0 posts 204, which starts the auth-key step; any other code posts 203, a
            // connect error.
            if (code == 0) {
                handler.sendEmptyMessage(204);
            } else {
                handler.sendEmptyMessage(203);
            }
        }

        @Override
        public void onNotify(String mac, UUID service, UUID character, byte[] value) {
            // Every notified frame goes to the parser; nothing is filtered by service or
            // characteristic.
            parseResponse(value);
        }
    };

    /**
     * Built with this object; a null parse result is dropped, so only non-null results reach
     * dealWithResponse.
     */
    public PacketParser parser;

    /**
     * Server calls; used here only to fetch the auth key.
     */
    public DeviceBusiness business = new DeviceBusiness();

    public BleBaseConnect() {
        // One write thread per instance, started at construction before any connection exists.
        writeThread = new WriteThread(this);
        writeThread.start();
        pairBean = new PairBean();
        parser = new PacketParser(this);
    }

    /**
     * Called when message 211 is handled, which the status listener posts when a connected link
     * drops.
     */
    public abstract void onPaired();

    /**
     * Gets every parsed reply whose code is neither 0 nor 1.
     */
    public abstract void onRetReceived(Ret ret);

    /**
     * Code 0 stores device info and posts 117, which sends the auth packet. Code 1 posts 108
     * (success) or 107 (failure); a failed or unexpected code-1 parse also posts 107. Other
     * codes go to the subclass.
     */
    private void dealWithResponse(Ret ret) {
        int fun = ret.code;
        if (fun == 0) {
            // Needs both a successful parse and a DeviceInfoRep; otherwise 101 ends the attempt
            // with a disconnect.
            if (ret.reps.success() && ret.reps instanceof DeviceInfoRep) {
                DeviceInfoRep response = (DeviceInfoRep) ret.reps;
                // srand, authKey and newAuthKey stored here are what getSecretKey23 and
                // getSecretKey5 read.
                pairBean.dv = response.deviceVersion;
                pairBean.pv = response.protocolVersion;
                pairBean.srand = response.srand;
                pairBean.authKey = response.authKey;
                pairBean.oldDevId = response.devId;
                pairBean.newAuthKey = response.newAuthKey;
                if (pairBean.isNoConfig()) {
                    handler.sendEmptyMessage(117);
                } else {
                    handler.sendEmptyMessage(117);
                }
            } else {
                handler.sendEmptyMessage(101);
            }
        } else if (fun == 1) {
            if (!ret.reps.success()) {
                L.e(TAG, "dealWithResponse:FUN_SENDER_PAIR parse error " + ret);
                handler.sendEmptyMessage(107);
            } else if (ret.reps instanceof PairRep) {
                PairRep response = (PairRep) ret.reps;
                if (response.bindStatus) {
                    L.d(TAG, "dealWithResponse:FUN_SENDER_PAIR  bind success");
                    pairBean.isPaired = true;
                    handler.sendEmptyMessage(108);
                } else {
                    L.e(TAG, "dealWithResponse:FUN_SENDER_PAIR bind fail");
                    handler.sendEmptyMessage(107);
                }
            } else {
                handler.sendEmptyMessage(107);
            }
        } else {
            onRetReceived(ret);
        }
    }

    private void parseResponse(byte[] value) {
        // Logs the raw frame in hex before parsing.
        logMessage("received: " + HexUtils.toHexString(value));
        Ret ret = parser.parse(value);
        if (ret != null) {
            logMessage("[parsed] " + ret);
            dealWithResponse(ret);
        }
    }

    private void connectToGatt() {
        logMessage("connectToGatt: ");
        // Set before connecting so a second connectDevice call during this attempt only logs
        // instead of opening another connection.
        state.set(STATUS_CONFIGURING);
        connecting = true;
        lastConnectTime = System.currentTimeMillis();
        // Up to 3 connect retries with a 10 s timeout and 3 service-discovery retries with a 3 s
        // timeout.
        BleConnectOptions options = new BleConnectOptions.Builder().setConnectRetry(3)
                .setConnectTimeout(10 * 1000).setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(3 * 1000).build();
        BleClient.getInstance().getOperator().connect(pairBean.address, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                L.d(TAG,"connect onResponse code " + code);
                // The write thread is reset on every connect result, success or not, before later
                // steps queue frames.
                writeThread.reset();
                lastConnectTime = System.currentTimeMillis();
                connecting = false;
                // A null profile posts 200, which disconnects and fails all callbacks.
                if (data == null) {
                    handler.sendEmptyMessage(200);
                } else {
                    checkServices(data.getServices());
                }
            }
        });
    }

    private byte[] getSecretKey1() {
        // Decodes the server auth key from hex; returns an empty array until one is stored.
        logMessage("getSecretKey1() called");
        if (!TextUtils.isEmpty(pairBean.serverAuthKey)) {
            return ByteCodec.hexToBytes(pairBean.serverAuthKey);
        } else {
            return new byte[0];
        }
    }

    public byte[] getSecretKey5() {
        // Encrypts loginKey bytes followed by srand; an empty array if either is missing, e.g.
        // before the device-info reply.
        logMessage("[secretKey]getSecretKey5");
        if (!TextUtils.isEmpty(pairBean.loginKey) && pairBean.srand != null) {
            // loginKey+srand
            return SecretKeyUtils.encrypt(ByteArrayUtils.concat(ByteCodec.toBytes(pairBean.loginKey), pairBean.srand));
        }
        return new byte[0];
    }

    private void requestAuthKey() {
        // Runs on message 204, after notifications are on.
        if (pairBean.isNoConfig()) {
            configError = null;
            business.getAuthKey(pairBean.uuid, new Business.ResultListener<AuthKeyBean>() {

                @Override
                public void onSuccess(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s) {
                    logMessage("onSuccess() called with: businessResponse = [" + businessResponse + "], s = [" + authKeyBean + "], s2 = [" + s + "]");
                    // A server reply arriving after state left CONFIGURING, e.g. after
                    // disconnect2, is ignored.
                    if (state.get() != STATUS_CONFIGURING) {
                        return;
                    }
                    // A non-empty error code is copied into configError, with devId falling back
                    // to pairBean.uuid; 114 then fails the connect.
                    if (!TextUtils.isEmpty(authKeyBean.getErrorCode())) {
                        configError = new ConfigErrorBean();
                        configError.devId = TextUtils.isEmpty(authKeyBean.getDevId())
                                ? pairBean.uuid : authKeyBean.getDevId();
                        configError.errorCode = authKeyBean.getErrorCode();
                        configError.errorMsg = authKeyBean.getErrorMsg();
                        configError.iconUrl = authKeyBean.getIconUrl();
                        configError.name = authKeyBean.getName();
                        handler.sendEmptyMessage(114);
                    } else {
                        // Stored before sendCommand so getSecretKey1 returns this key; the hex
                        // random becomes the command's nonce.
                        pairBean.serverAuthKey = authKeyBean.encryptedAuthKey;
                        sendCommand(getSecretKey1(), ByteCodec.hexToBytes(authKeyBean.random), 1);
                    }
                }

                @Override
                public void onFailure(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s) {
                    logMessage("[getAuthKey]onFailure() called with: businessResponse = [" + businessResponse.getErrorCode() + "], s = [" + businessResponse.getErrorMsg() + "]");
                    // Clearing the key makes getSecretKey1 return an empty array afterwards.
                    pairBean.serverAuthKey = "";
                    handler.sendEmptyMessage(110);
                }
            });
        } else {
            // A configured device skips the server: command 4 with the loginKey-derived key and no
            // nonce.
            sendCommand(getSecretKey4(), null, 4);
        }
    }

    private byte[] getSecretKey23() {
        // With newAuthKey the server key from getSecretKey1 is used, otherwise the encrypted
        // device authKey; either is joined with srand and encrypted again. Missing srand or
        // authKey gives an empty array.
        logMessage("getSecretKey2() called");
        if (pairBean.srand != null && pairBean.authKey != null) {
            return SecretKeyUtils.encrypt(ByteArrayUtils.concat(pairBean.newAuthKey ? getSecretKey1() : SecretKeyUtils.encrypt(pairBean.authKey.getBytes()), pairBean.srand));
        }
        return new byte[0];
    }

    private byte[] getSecretKey3() {
        // Always an empty array.
        logMessage("[secretKey]getSecretKey3");
        return new byte[0];
    }

    private byte[] getSecretKey4() {
        // Encrypted loginKey bytes, or an empty array when loginKey is empty.
        logMessage("[secretKey]getSecretKey4");
        if (TextUtils.isEmpty(pairBean.loginKey)) {
            return new byte[0];
        } else {
            return SecretKeyUtils.encrypt(ByteCodec.toBytes(pairBean.loginKey));
        }
    }

    private void enableNotify() {
        // The result arrives in notifyResponse.onResponse.
        BleClient.getInstance().getOperator().notify(pairBean.address, GattUuids.NOTIFY_SERVICE, GattUuids.NOTIFY_CHARACTER, notifyResponse);
    }

    private void notifyConnectSuccess() {
        // 配网成功，已连接。
        logMessage("notifyConnectSuccess , connectCallbacks size = " + connectCallbacks.size());
        // State becomes CONNECTED before callbacks run, so a callback calling connectDevice gets
        // an immediate success path.
        lastConnectTime = System.currentTimeMillis();
        state.set(STATUS_CONNECTED);
        synchronized (connectCallbacks) {
            // Callbacks run on a snapshot; the live list is then cleared.
            List<ConnectCallback> tmpCallbacks = new ArrayList<>(connectCallbacks);
            for (ConnectCallback callback : tmpCallbacks) {
                callback.onConnectSuccess();
            }
            tmpCallbacks.clear();
            connectCallbacks.clear();
        }
    }

    private void sendAuthPacket() {
        // Packet is the id bytes, then a head and a tail block.
        byte[] Auth = null;
        // A 20-char uuid is converted and, if under 16 bytes, padded with 0xFF; e.g. 10 bytes get
        // 6 bytes of 0xFF. Other lengths are converted without padding.
        if (pairBean.uuid.length() == 20) {
            Auth = StringBytesUtil.toBytes(pairBean.uuid);
            int i = 16 - Auth.length;
            if (i > 0) {
                byte[] bArr = new byte[i];
                Arrays.fill(bArr, (byte) -1);
                Auth = ByteArrayUtils.concat(Auth, bArr);
            }
        } else {
            Auth = ByteCodec.toBytes(pairBean.uuid);
        }
        byte[] head = null;
        byte[] tail = null;
        // Unconfigured: 6 and 22 zero bytes. Configured: loginKey and devId bytes.
        if (pairBean.isNoConfig()) {
            head = new byte[6];
            tail = new byte[22];
            Arrays.fill(head, (byte) 0);
            Arrays.fill(tail, (byte) 0);
        } else {
            head = ByteCodec.toBytes(pairBean.loginKey);
            tail = ByteCodec.toBytes(pairBean.devId);
        }

        List<byte[]> packet = new ArrayList<>();
        packet.add(Auth);
        packet.add(head);
        packet.add(tail);
        byte[] authPacket = ByteArrayUtils.concatAll(packet);
        // Nothing is sent and no message posted, so this step reports no result.
        if (authPacket == null) {
            return;
        }
        // Unconfigured sends command 2 with getSecretKey23; configured sends command 5 with
        // getSecretKey5; both use subcommand 1, and any error posts 107.
        sendRequest(pairBean.isNoConfig() ? new DeviceCommandRequest
                .Builder()
                .setHeader(0)
                .setSubCommand(1)
                .setData(authPacket)
                .setDataLength(authPacket.length)
                .setKey(getSecretKey23())
                .setCommandCode(2)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        handler.sendEmptyMessage(107);
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                }).build() : new DeviceCommandRequest
                .Builder()
                .setHeader(0)
                .setSubCommand(1)
                .setData(authPacket)
                .setDataLength(authPacket.length)
                .setKey(getSecretKey5())
                .setCommandCode(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        handler.sendEmptyMessage(107);
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                }).build());
    }

    /**
     * Bit 1 marks the notify characteristic and bit 2 the write characteristic, searched across
     * all services; both are required.
     */
    private void checkServices(List<BleGattService> services) {
        int checked = 0;
        for (BleGattService service : services) {
            List<BleGattCharacter> characters = service.getCharacters();
            for (BleGattCharacter character : characters) {
                if (character.getUuid().equals(GattUuids.NOTIFY_CHARACTER)) {
                    checked |= 0x0001;
                } else if (character.getUuid().equals(GattUuids.WRITE_CHARACTER)) {
                    checked |= 0x0002;
                }
            }
        }

        // Example: only the notify characteristic found gives checked = 1, so 201 is posted.
        if ((checked & 0x0003) == 0x0003) {
            L.d(TAG, "initRemoteDeviceData ... send CONNECT_DISCOVER_SERVICE");
            // Notify is enabled 200 ms later via message 202.
            handler.sendEmptyMessageDelayed(202, 200);
        } else {
            L.d(TAG, "initRemoteDeviceData ... data error.");
            handler.sendEmptyMessage(201);
        }
    }

    // --------------------- public methods -------------------
    public void initDevice(String address, int type,
                           String loginKey, String devId,
                           String uuid, String productId, String devName,
                           boolean isBind, boolean isShare,
                           Map<String, Object> params) {
        pairBean.address = address;
        pairBean.deviceType = type;
        pairBean.loginKey = loginKey;
        pairBean.devId = devId;
        // A non-empty devId marks the device as already paired.
        pairBean.isPaired = !TextUtils.isEmpty(devId);
        pairBean.isBind = isBind;
        pairBean.isShare = isShare;
        pairBean.uuid = uuid;
        pairBean.productId = productId;
        pairBean.devName = devName;
        pairBean.params = params;
        BleClient.getInstance().getOperator().registerConnectStatusListener(pairBean.address, connectStatusListener);
    }

    /**
     * Connected only when the operator reports status 2 for this address.
     */
    public boolean isConnected() {
        return BleClient.getInstance().getOperator().getConnectStatus(pairBean.address) == 2;
    }

    public void disconnect2() {
        // Setting DISCONNECTED first stops the listener from posting 208 and makes late auth-key
        // replies be ignored; queued messages are dropped and callbacks are not told.
        state.set(STATUS_DISCONNECTED);
        handler.removeCallbacksAndMessages(null);
        BleClient.getInstance().getOperator().disconnect(pairBean.address);
    }

    public void disconnectAndUnregister() {
        // As disconnect2, and also removes the status listener registered in initDevice.
        state.set(STATUS_DISCONNECTED);
        handler.removeCallbacksAndMessages(null);
        BleClient.getInstance().getOperator().disconnect(pairBean.address);
        BleClient.getInstance().getOperator().unregisterConnectStatusListener(pairBean.address, connectStatusListener);
    }

    public void clearCallbacks() {
        connectCallbacks.clear();
    }

    public void connectDevice(ConnectCallback callback) {
        logMessage("connectDevicePhy() called " + this + ",address = " + pairBean.address + ",callbacks size = " + connectCallbacks.size());
        // Duplicate callbacks, judged by contains, are added only once.
        if (!connectCallbacks.contains(callback)) {
            connectCallbacks.add(callback);
        }
        // An empty address fails at once through 200.
        if (TextUtils.isEmpty(pairBean.address)) {
            handler.sendEmptyMessage(200);
        } else {
            // An attempt in progress will report to the newly added callback.
            if (state.get() == STATUS_CONFIGURING) {
                logMessage("connectDevice: already for STATUS_CONFIG_ING");
            } else if (state.get() == STATUS_CONNECTED && isConnected()) {
                notifyConnectSuccess();
            } else {
                connectToGatt();
            }
        }
    }


    private void onConnectError2(int code) {
        // Disconnects the link, then fails every callback.
        L.d(TAG, "onConnectError() called with: code = [" + code + "], disconnect address = " + pairBean.address);
        BleClient.getInstance().getOperator().disconnect(pairBean.address);
        notifyConnectError2(code);
    }

    private void notifyConnectError2(int code) {

        logMessage("notifyConnectError() called with: code = [" + code + "], "
                + "msg = [" + BleStatusCodes.getMessage(code) + "], disconnect address = " + pairBean.address);
        // Reached directly by 208, which skips the disconnect that onConnectError2 adds.
        state.set(STATUS_DISCONNECTED);
        synchronized (connectCallbacks) {
            List<ConnectCallback> tmpCallbacks = new ArrayList<>(connectCallbacks);
            for (ConnectCallback callback : tmpCallbacks) {
                callback.onConnectFailed(code, BleStatusCodes.getMessage(code));
            }
            tmpCallbacks.clear();
            connectCallbacks.clear();
        }
    }

    public void logMessage(String msg) {
        // Also writes the line to the BLE log keyed by this device's address.
        L.i("tyble_V2WIFIBaseConnect", "Log[" + msg + "]");
        BleLogWriter.instance.writeBleLog(pairBean.address, msg);
    }

    @Override
    public byte[] getSecretKey(int index) {
        // Indexes 1 to 5 map to the key methods, with 2 using getSecretKey23; any other index
        // returns null.
        switch (index) {
            case 1:
                return getSecretKey1();
            case 2:
                return getSecretKey23();
            case 3:
                return getSecretKey3();
            case 4:
                return getSecretKey4();
            case 5:
                return getSecretKey5();
        }
        return null;
    }

    private void sendCommand(byte[] key, byte[] nonce, int command) {
        // A bare command: empty payload, subcommand 0, nonce possibly null; an error posts 107.
        sendRequest(new DeviceCommandRequest
                .Builder()
                .setHeader(0)
                .setSubCommand(0)
                .setData(new byte[0])
                .setDataLength(0)
                .setKey(key)
                .setNonce(nonce)
                .setCommandCode(command)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        handler.sendEmptyMessage(107);
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                })
                .build());
    }

    @Override
    public boolean handleMessage(Message msg) {
        logMessage("handleMessage:base msg.what = " + msg.what + ", codeMsg = " + BleStatusCodes.getMessage(msg.what));
        // Flow: 202 notify, 204 auth key, 117 auth packet, 108 success. Returning false lets the
        // handler's own handling run too, per Handler.Callback.
        switch (msg.what) {
            case 202:
                enableNotify();
                break;
            case 101:
            case 107:
            case 110:
            case 114:
            case 200:
            case 201:
            case 203:
            case 207:
                // All these error codes disconnect the link before failing callbacks.
                onConnectError2(msg.what);
                break;
            case 208:
                notifyConnectError2(msg.what);
                break;
            case 108:
                notifyConnectSuccess();
                break;
            case 117:
                sendAuthPacket();
                break;
            case 204:
                requestAuthKey();
                break;
            case 211:
                onPaired();
                break;
        }
        return false;
    }

    /**
     * Each registered callback gets at most one of these per notification before it is removed.
     */
    public interface ConnectCallback {
        void onConnectSuccess();

        void onConnectFailed(int errorCode, String errorMsg);
    }

    //IO传输
    public void sendRequest(XRequest request) {
        // Fills both service and characteristic together, keyed only on a missing service UUID.
        if (request.getServiceUuid() == null) {//如果没设定，默认走这个。
            request.setServiceUuid(GattUuids.WRITE_SERVICE);
            request.setCharacterUuid(GattUuids.WRITE_CHARACTER);
        }
        // Queued for the WriteThread, which was built with this object as its transport.
        writeThread.enqueue(request);
    }

    @Override
    public boolean writeFrame(final UUID serviceUuid, final UUID characterUuid, final byte[] frame) {
        if (TextUtils.isEmpty(pairBean.address) || serviceUuid == null || characterUuid == null) {
            return false;
        }
        if (!isConnected()) {
            return false;
        }
        BleClient.getInstance().getOperator().write(pairBean.address, serviceUuid, characterUuid, frame, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                logMessage("writeFrame frame =[" + HexUtils.toHexString(frame) + "] response code = " + code);
                writeThread.onWriteResult(code == 0);
            }
        });
        return true;
    }

    @Override
    public boolean writeFrameNoRsp(final UUID serviceUuid, final UUID characterUuid, final byte[] frame) {
        L.v(TAG, "writeFrame frame =[" + HexUtils.toHexString(frame) + "],character = " + characterUuid);
        if (TextUtils.isEmpty(pairBean.address) || serviceUuid == null || characterUuid == null) {
            return false;
        }
        if (!isConnected()) {
            return false;
        }
        BleClient.getInstance().getOperator().writeNoRsp(pairBean.address, serviceUuid, characterUuid, frame, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                L.i(TAG, "onResponse: code = " + code);
                writeThread.onWriteResult(code == 0);
            }
        });
        return true;
    }

}
