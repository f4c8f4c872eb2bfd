/*
 * Drives one BLE device: it derives keys from the cached uuid, localKey and device random through
 * AesCodec, builds requests with RequestFactory and sends them. Requests and replies are
 * decoupled. Several sends carry only a tag, and the device's answer later reaches receiveData, is
 * parsed by BLEJniLib and is dispatched on its type by handleResponse. That dispatch finishes the
 * device-info, pairing, OTA and time-sync flows. Key material lives in the inherited deviceCache,
 * so requests signed with the login key carry an empty key until localKey and secret are cached.
 * Bytes from the data-channel characteristic skip the parser and go straight to dataChannel.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.tuya.ble.jni.BLEJniLib;
import com.tuya.sdk.ble.core.bean.BLEDevInfoBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.BLEOtaBean;
import com.tuya.sdk.ble.core.bean.ExtTypeResponseBean;
import com.tuya.sdk.ble.core.bean.NormalResponseBean;
import com.tuya.sdk.ble.core.bean.NormalResponseSecretBean;
import com.tuya.sdk.ble.core.bean.TimeDpResponseBean;
import com.tuya.sdk.ble.core.packet.bean.DeviceInfoRep;
import com.tuya.sdk.ble.service.request.XRequest;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.common.utils.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class P1SecurityDelegate extends AbsProtocolDelegate implements BleDelegate {

    public static final String TAG = "tyble_P1SecurityDelegate";

    /**
     * Created by startOta from the config key and null before that, so sendUpgradeRequest and its
     * packet loop require startOta to have run first.
     */
    public OtaV1Session keyManager;

    /**
     * Fed raw bytes from CHAR_2B24 by receiveData, opened after a successful pairing reply and
     * released in onReset.
     */
    public DataChannel dataChannel = new DataChannel();

    /**
     * Passed to every native parseReceived call, built around this delegate.
     */
    public ParseContext parseContext = new ParseContext(this);

    public P1SecurityDelegate(BleDeviceContext context) {
        super(context);
    }


    /**
     * Supplies the IV for the local-key device-info request; returns an empty array, not null,
     * when devId is empty.
     */
    private byte[] getAuthKey() {
        if (TextUtils.isEmpty(deviceCache.devId)) {
            return new byte[]{};
        }
        return ByteCodec.toBytes(deviceCache.devId);
    }

    /**
     * Maps a key selector to a key: 1 gives uuid bytes, 2 the session key, 4 the encrypted
     * localKey and 5 the login key. Any other selector, 3 included, yields an empty array, as do
     * the helpers when their inputs are missing.
     */
    @Override
    public byte[] getSecretKey(int type) {
        if (type == 1) {
            return getLocalSecretKey();
        } else if (type == 2) {
            return getSessionKey();
        } else if (type == 4) {
            return getDeviceSecretKey();
        } else if (type == 5) {
            return getLoginKey();
        } else {
            return new byte[]{};
        }
    }

    private byte[] getLocalSecretKey() {
         L.d(TAG, "getSecretKey1() called");
        if (TextUtils.isEmpty(deviceCache.uuid)) {
            return new byte[]{};
        }
        return ByteCodec.toBytes(deviceCache.uuid);

    }

    /**
     * Session key: uuid bytes followed by the cached random, passed through AesCodec.encrypt. The
     * guard tests secret and mac only, so an empty uuid still proceeds, with empty uuid bytes.
     */
    private byte[] getSessionKey() {
         L.d(TAG, "getSecretKey2() called");
        if (deviceCache.secret == null || deviceCache.mac == null) {
            return new byte[]{};
        }
        byte[] uuidBytes = getLocalSecretKey();

        byte[] encodeConcat = CipherUtils.concat(uuidBytes, deviceCache.secret);

        return AesCodec.encrypt(encodeConcat);

    }


    /**
     * Key for the device-secret path of fetchDeviceInfo; unlike the session and login keys, it
     * does not depend on the cached random.
     */
    private byte[] getDeviceSecretKey() {
         L.d(TAG, "getSecretKey4() called");
        if (TextUtils.isEmpty(deviceCache.localKey)) {
            return new byte[]{};
        }
        return AesCodec.encrypt(ByteCodec.toByteArray(deviceCache.localKey));
    }


    /**
     * Login key: localKey bytes followed by the cached random, then encrypted. Most requests here
     * use it with flag 5, so they carry an empty key until both values are cached.
     */
    private byte[] getLoginKey() {
        L.d(TAG, "getSecretKey5() called");
        if (TextUtils.isEmpty(deviceCache.localKey) || deviceCache.secret == null) {
            return new byte[]{};
        }
        byte[] deviceSecretKey = ByteCodec.toByteArray(deviceCache.localKey);

        byte[] encodeConcat = CipherUtils.concat(deviceSecretKey, deviceCache.secret);

        return AesCodec.encrypt(encodeConcat);
    }


    @Override
    public void checkAvailable(ResultCallback<Boolean> callback) {
        checkConnection(callback);
    }

    /**
     * Sends request type 0 with an empty payload. When useDeviceSecret is set, it uses selector 4
     * and no IV; otherwise selector 1, with devId bytes as the IV. Each flag mirrors its selector.
     * onComplete only confirms the write; the actual reply is handled in handleResponse case 0,
     * which calls onDeviceInfoSuccess.
     */
    @Override
    public void fetchDeviceInfo(ConnectParams connectParams0, ResultCallback<DeviceInfo> callback) {
        super.fetchDeviceInfo(connectParams0, callback);
        int useKey;
        byte[] secret;
        byte[] iv;
        if (connectParams0.useDeviceSecret) {
            secret = getDeviceSecretKey();
            useKey = 4;
            iv = null;
        } else {
            secret = getLocalSecretKey();
            useKey = 1;
            iv = getAuthKey();
        }
        sendRequest(new RequestFactory.Builder()
                .setType(0)
                .setPayload(new byte[]{})
                .setLength(0)
                .setKey(secret)
                .setIv(iv)
                .setFlags(useKey)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onError(Exception exception) {
                        notifyDeviceInfoError(205204, "FETCH_DEVICE_INFO_ERROR");
                    }

                    @Override
                    public void onComplete() {

                    }
                })
                .build());
    }


    /**
     * Only stores the listener; the channel itself opens after a successful pairing reply and then
     * receives CHAR_2B24 data.
     */
    @Override
    public void requestDataChannel(String uuid, int channelCode, DataChannelListener listener) {
        dataChannel.setListener(listener);
    }

    @Override
    public boolean isDataChannelSupported() {
        return true;
    }

    /**
     * Stores the callback as the channel listener, just as requestDataChannel does.
     */
    @Override
    public void notifyDataChannelUnsupported(DataChannelListener callback) {
        dataChannel.setListener(callback);
    }

    /**
     * The payload is the uuid bytes followed by the authKey bytes. useLoginKey selects the login
     * key with flag 5; otherwise the session key with flag 2 is used. The device's answer returns
     * as type 1 in handleResponse.
     */
    @Override
    public void pairDevice2(AuthInfo secretPayload, ResultCallback<PairResult> callback) {
        super.pairDevice2(secretPayload, callback);
        byte[] uuidBytes = ByteCodec.toByteArray(secretPayload.uuid);
        byte[] authKeyBytes = ByteCodec.toByteArray(secretPayload.authKey);

        List<byte[]> bytes = new ArrayList<>();
        bytes.add(uuidBytes);
        bytes.add(authKeyBytes);
        byte[] payload = CipherUtils.concatAll(bytes);
        int flags;

        byte[] secret;
        if (secretPayload.useLoginKey) {
            secret = getLoginKey();
            flags = 5;
        } else {
            secret = getSessionKey();
            flags = 2;
        }
        sendRequest(new RequestFactory.Builder()
                .setType(1)
                .setPayload(payload)
                .setLength(payload.length)
                .setKey(secret)
                .setFlags(flags)
                .setTag(new RequestTag(TAG))
                .build());

    }

    @Override
    public void sendDpsCommand(DpsCommand.DpsCommandData dpsCommandData, ResultCallback<Boolean> callback) {
        // Rejects missing lists or an empty dpIds with 205203; this is the only path in the method
        // that invokes the callback.
        if (dpsCommandData.dpIds == null || dpsCommandData.types == null || dpsCommandData.items == null || dpsCommandData.dpIds.size() == 0) {
            L.e(TAG, "sendDps dpIdList is empty");
            if (callback != null) {
                callback.onError(205203, "DPS_IS_INVALID");
            }
            return;
        }
        // The three lists are index-aligned. For entries of type 2, reversalByteArray runs before
        // their data and length are read below. types must not be longer than items, or
        // items.get(i) throws.
        for (int i = 0; i < dpsCommandData.types.size(); i++) {
            int type = dpsCommandData.types.get(i);
            if (type == 2) {
                dpsCommandData.items.get(i).reversalByteArray();
            }
        }
        byte[][] dpBytes = new byte[dpsCommandData.items.size()][];
        int[] dpLens = new int[dpsCommandData.items.size()];

        for (int i = 0; i < dpsCommandData.items.size(); i++) {
            dpBytes[i] = dpsCommandData.items.get(i).getData();
            dpLens[i] = dpsCommandData.items.get(i).getLen();
        }

        // The native library combines ids, types, lengths and data into one payload, which is
        // wrapped as a type 2 request under the login key.
        byte[] package0 = BLEJniLib.getInstance().getCombineDpsNoEncrypt(
                PackageUtil.listToBytes(dpsCommandData.dpIds),
                PackageUtil.listToBytes(dpsCommandData.types),
                dpLens, dpBytes);


        sendRequest(new RequestFactory.Builder()
                .setType(2)
                .setPayload(package0)
                .setLength(package0.length)
                .setIv(null)
                .setKey(getLoginKey())
                .setFlags(5)
                .setTag(new RequestTag(TAG))
                .build());

    }

    /**
     * Sends type 6 with an empty payload under the login key. The callback gets true once the
     * write completes, or 205200 on a write error, without waiting for any device reply.
     */
    @Override
    public void checkConnection(ResultCallback<Boolean> callback) {

        sendRequest(new RequestFactory.Builder()
                .setType(6)
                .setPayload(new byte[]{})
                .setLength(0)
                .setIv(null)
                .setKey(getLoginKey())
                .setFlags(5)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onError(Exception exception) {
                        L.e(TAG, "onError: " + exception.getMessage());
                        if (callback != null) {
                            callback.onError(205200, "SEND_COMMAND_ERROR");
                        }
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "onCommandSuccess: ");
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                })
                .build());
    }

    /**
     * Creates the OTA session before asking to upgrade. The device's type 12 reply then starts the
     * packet loop in sendUpgradeRequest.
     */
    @Override
    public void startOta(ConnectConfig connectParams, OtaCallback listener) {
        super.startOta(connectParams, listener);
        keyManager = new OtaV1Session(connectParams.key);
        requestUpgrade();
    }

    /**
     * Static entry the delayed runnable uses to send the next OTA packet.
     */
    public static void resumeUpgrade(P1SecurityDelegate P1SecurityDelegate) {
        P1SecurityDelegate.sendUpgradeRequest();
    }

    /**
     * Sends type 4 under the login key. The callback receives an empty string once the write
     * completes, while any DP bean in the type 4 reply goes to sendDpResponse.
     */
    @Override
    public void getVersion(ResultCallback<String> callback) {
        sendRequest(new RequestFactory.Builder()
                .setType(4)
                .setPayload(new byte[]{})
                .setLength(0)
                .setIv(null)
                .setKey(getLoginKey())
                .setFlags(5)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onError(Exception exception) {
                        L.e(TAG, "onError: " + exception.getMessage());
                        if (callback != null) {
                            callback.onError(205200, "SEND_COMMAND_ERROR");
                        }
                    }

                    @Override
                    public void onComplete() {
                        L.d(TAG, "onCommandSuccess() called");
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                    }

                })
                .build());
    }

    /**
     * Type 0 events send a timestamp and type 1 events a date. The payload must be a Long, or the
     * event is ignored; other event types are ignored too.
     */
    @Override
    public void handleDeviceEvent(DeviceEvent event, ResultCallback<Boolean> callback) {
        if (event.getType() == 0) {
            //同步时间
            if (event.getPayload() instanceof Long) {
                Long timestamp = (Long) event.getPayload();
                sendTimestamp(timestamp);
            }
        } else if (event.getType() == 1) {
            if (event.getPayload() instanceof Long) {
                Long timestamp = (Long) event.getPayload();
                sendDate(timestamp);
            }
        }
    }

    /**
     * Builds 7 bytes in the default time zone: year minus 2000, month 1 to 12 (Calendar months
     * start at 0), day, hour, minute, second, then weekday 0 to 6 with Sunday as 0.
     */
    private void sendDate(long dateMills) {
        byte[] bytes = new byte[7];

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMills);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        byte monthByte = (byte) (month + 1);
        byte day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        byte hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        byte minute = (byte) calendar.get(Calendar.MINUTE);
        byte second = (byte) calendar.get(Calendar.SECOND);
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1; //0-6

        // The byte cast keeps the low 8 bits, so only years 2000 to 2255 map without wrapping.
        bytes[0] = (byte) (year - 2000);
        bytes[1] = monthByte;
        bytes[2] = day;
        bytes[3] = hour;
        bytes[4] = minute;
        bytes[5] = second;
        bytes[6] = (byte) week;



        byte[] keyBytes = ByteCodec.toBytes(KeyProvider.getKey());
        // The command is 0x82, then the 7 date bytes, then the KeyProvider key bytes.
        // handleResponse turns subtype 130, the same value as this prefix, into DeviceEvent(0,1).
        byte[] command = CipherUtils.concat(new byte[]{(byte) 0x82}, CipherUtils.concat(bytes, keyBytes));
        sendRequest(new RequestFactory.Builder()
                .setType(10)
                .setPayload(command)
                .setLength(command.length)
                .setIv(null)
                .setKey(getLoginKey())
                .setFlags(5)
                .setTag(new RequestTag(TAG))
                .build());
    }


    private void sendTimestamp(long mills) {
        String mills13 = String.valueOf(mills);
        StringBuilder sb = new StringBuilder(mills13);
        // Left-pads the decimal millis to 13 digits; for example, 123456789 becomes 0000123456789.
        // Values with 13 or more digits pass unchanged.
        for (int i = mills13.length(); i < 13; i++) {
            sb.insert(0, "0");
        }
        mills13 = sb.toString();

        byte[] bytes = AsciiUtils.toBytes(mills13);
        byte[] keyBytes = ByteCodec.toBytes(KeyProvider.getKey());
        // The command is 0x81, the 13 ASCII digits, then the key bytes, so its length is 14 plus
        // the key length. Subtype 129, equal to this prefix, becomes DeviceEvent(0,0) in
        // handleResponse.
        byte[] command = CipherUtils.concat(new byte[]{(byte) 0x81}, CipherUtils.concat(bytes, keyBytes));
        sendRequest(new RequestFactory.Builder()
                .setType(10)
                .setPayload(command)
                .setLength(command.length)
                .setIv(null)
                .setKey(getLoginKey())
                .setFlags(5)
                .setTag(new RequestTag(TAG))
                .build());
    }

    /**
     * Sends 0x85 followed by one byte: 0x00 when tsRepeat is true, 0x01 when false. handleResponse
     * calls it after each subtype 133 reply, passing true only when that reply carried a DP
     * report.
     */
    private void sendFlag(boolean tsRepeat) {
        byte[] tsRepeatByte;
        if (tsRepeat) {
            tsRepeatByte = new byte[]{0x00};
        } else {
            tsRepeatByte = new byte[]{0x01};
        }
        byte[] command = CipherUtils.concat(new byte[]{(byte) 0x85}, tsRepeatByte);
        sendRequest(new RequestFactory.Builder()
                .setType(10)
                .setPayload(command)
                .setLength(command.length)
                .setIv(null)
                .setKey(getLoginKey())
                .setFlags(5)
                .setTag(new RequestTag(TAG))
                .build());
    }

    /**
     * Type 3 request with an empty payload, sent by handleResponse after each type 3 reply.
     */
    private void sendInitCommand() {

        sendRequest(new RequestFactory.Builder()
                .setType(3)
                .setPayload(new byte[0])
                .setLength(0)
                .setIv(null)
                .setKey(getLoginKey())
                .setFlags(5)
                .setTag(new RequestTag(TAG))
                .build());
    }


    /**
     * 请求升级
     */
    public void requestUpgrade() {

        sendRequest(new RequestFactory.Builder()
                .setType(12)
                .setPayload(new byte[0])
                .setLength(0)
                .setIv(null)
                .setKey(getLoginKey())
                .setFlags(5)
                .setTag(new RequestTag(TAG))
                .build());
    }

    /**
     * One step of the OTA loop: it sends the session's timestamp, then the session's next upgrade
     * packet. A null packet sends the native send-over request instead and schedules nothing. A
     * written packet schedules the next step 30 ms later through resumeUpgrade.
     */
    private void sendUpgradeRequest() {
        sendTimestamp(keyManager.getTimestamp());

        XRequest xRequest;
        byte[] command = keyManager.getUpgradeRequest();
        if (command == null) {
            byte[] otaBytes = BLEJniLib.getInstance().getUpgradeSendOverRequest(keyManager.getUpgradeId(), keyManager.getUpgradeVersion(), keyManager.getUpgradeType());
            xRequest = new XRequest(otaBytes, new RequestCallback() {
                @Override
                public void onError(Exception exception) {
                    onOtaError2(205214, "send Error");
                }

                @Override
                public void onComplete() {


                }
            });

        } else {
            xRequest = new XRequest(command, new RequestCallback() {

                @Override
                public void onError(Exception exception) {
                    onOtaError2(205214, "send Error");
                }

                @Override
                public void onComplete() {
                    // send the next upgrade packet shortly after this one is written
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resumeUpgrade(P1SecurityDelegate.this);
                        }
                    }, 30);

                }
            });

        }
        // OTA traffic goes straight to SERVICE_1912/CHAR_2B12 as an XRequest, not as a
        // RequestFactory request.
        xRequest.setServiceUuid(BleUuids.SERVICE_1912);
        xRequest.setCharacteristicUuid(BleUuids.CHAR_2B12);
        sendRequest(xRequest);

    }

    /**
     * Bytes on CHAR_2B24 go unparsed to the data channel. Everything else goes through the native
     * parser, and a null result is dropped.
     */
    @Override
    public void receiveData(UUID serviceId, UUID cid, byte[] data) {
        if (BleUuids.CHAR_2B24.equals(cid)) {
            dataChannel.receive(data);
            return;
        }
        Object o = BLEJniLib.getInstance().parseReceived(data, parseContext);
        if (o != null) {
            handleResponse(o);
        }
    }

    /**
     * Notifications come from SERVICE_1910/CHAR_2B11; the CHAR_2B24 spec is the characteristic
     * that receiveData routes to the data channel. This delegate is both observer and connect
     * callback, with a timeout of 40000.
     */
    @Override
    public BleConnectParams createPacketBuilder() {
        return new BleConnectParams.RequestConfigBuilder()
                .setMac(mac)
                .setNotifySpec(new ConfigItem.ConfigItemSpec(BleUuids.SERVICE_1910, BleUuids.CHAR_2B11))
                .addSpec(new ConfigItem.ConfigItemSpec(BleUuids.SERVICE_1910_B, BleUuids.CHAR_2B10))
                .addSpec(new ConfigItem.ConfigItemSpec(BleUuids.SERVICE_1920_B, BleUuids.CHAR_2B24, false))
                .setObserver(this)
                .setTimeout(40000)
                .setEventId(BleConstants.SECONDARY_EVENT_ID)
                .setConnectCallback(this)
                .build();
    }

    /**
     * First reduces the parsed object to a type and subType, then dispatches on type. Objects of
     * none of the listed classes keep type -1 and match no case, so they are only logged. A
     * BLEDpResponseBean keeps subType -1.
     */
    public void handleResponse(Object o) {
        int type = -1;
        int subType = -1;

        if (o instanceof BLEDevInfoBean) {
            type = 0;

        } else if (o instanceof NormalResponseBean) {
            NormalResponseBean response = (NormalResponseBean) o;
            type = response.getType();
            subType = response.getData();
        } else if (o instanceof ExtTypeResponseBean) {
            ExtTypeResponseBean response = (ExtTypeResponseBean) o;
            type = response.type;
            subType = response.subType;
        } else if (o instanceof TimeDpResponseBean) {
            TimeDpResponseBean response = (TimeDpResponseBean) o;
            type = response.type;
            subType = response.subType;
        } else if (o instanceof BLEDpResponseBean) {
            BLEDpResponseBean bean = (BLEDpResponseBean) o;
            type = bean.getType();
        } else if (o instanceof NormalResponseSecretBean) {
            // The subtype arrives encrypted: it is decrypted with the login key and parsed as a
            // decimal int. An empty result gives -1, and non-numeric text makes Integer.parseInt
            // throw NumberFormatException.
            NormalResponseSecretBean response = (NormalResponseSecretBean) o;
            type = response.getType();
            byte[] secretKey = getSecretKey(5);
            int normalRet = -1;
            String redayDataStr = CryptoUtil.decryptString(response.getData(), secretKey, false);
            if (!TextUtils.isEmpty(redayDataStr)) {
                normalRet = Integer.parseInt(redayDataStr);
            }
            subType = normalRet;
        } else if (o instanceof BLEOtaBean) {
            BLEOtaBean response = (BLEOtaBean) o;
            L.d(TAG, "notify BLEOtaBean   .... status " + response.getStatus());
            int upgradeStatusRet = response.getStatus();
            switch (upgradeStatusRet) {
                case 0:
                    onOtaSuccess(0);
                    break;
                case 1:
                    onOtaError2(205214, "status error");
                    break;
                default:
                    onOtaError2(205214, "status error,fail unknown");
            }
            return;

        }
        L.d(TAG, "type  " + type + "  normalRet " + subType);

        switch (type) {
            // FRA_QRY_DEV_INFO_RESP
            case 0: {
                L.d(TAG, "type  FRA_QRY_DEV_INFO_RESP " + type + "  normalRet " + subType);
                if (o instanceof BLEDevInfoBean) {
                    BLEDevInfoBean deviceInfoBean = (BLEDevInfoBean) o;

                    // This reply carries no devId or MCU version, so both are set empty, and
                    // newAuthKey is set true on this path.
                    DeviceInfoRep devInfo = new DeviceInfoRep();
                    devInfo.deviceVersion = deviceInfoBean.getDeviceVersionString();
                    devInfo.protocolVersion = deviceInfoBean.getProtocalVersionString();
                    devInfo.srand = deviceInfoBean.getRandom();
                    devInfo.authKey = deviceInfoBean.getAuthKeyString();
                    devInfo.newAuthKey = true;
                    devInfo.devId = "";
                    devInfo.mcuVersion = "";
                    onDeviceInfoSuccess(devInfo);
                }
                break;
            }
            case 2: {
                if (subType == 0) {
                    L.d(TAG, "cmd send success ");
                }
                break;
            }
            // PAIR_RESP
            case 1: {
                L.d(TAG, "type  PAIR_RESP " + type + "  normalRet " + subType);
                // Only a zero result opens the data channel, but onPairSuccess is called for every
                // pairing reply, with success false for nonzero results.
                if (subType == 0) {
                    dataChannel.open(mac, deviceCache.productId);
                }
                PairResult pairResult = new PairResult();
                pairResult.success = subType == 0;
                onPairSuccess(pairResult);
                break;
            }
            case 3: {
                if (o instanceof BLEDpResponseBean) {
                    sendDpResponse(0, 0, (BLEDpResponseBean) o);
                }
                // Runs for every type 3 reply, whether or not it carried a DP bean.
                sendInitCommand();

                break;
            }
            case 4: {
                if (o instanceof BLEDpResponseBean) {
                    sendDpResponse(0, 0, (BLEDpResponseBean) o);
                }
                break;
            }
            case 12: {
                // A zero reply to requestUpgrade starts the packet loop; any other value aborts
                // the OTA with 205214.
                if (subType == 0) {
                    sendUpgradeRequest();
                } else {
                    onOtaError2(205214, "upgrade reject. ret = " + String.valueOf(subType));
                }
                break;
            }
            case 10: {
                switch (subType) {
                    // 129 and 130 equal the 0x81 and 0x82 prefixes of sendTimestamp and sendDate.
                    // Each becomes a DeviceEvent for the connection listener and is skipped when
                    // no listener is set.
                    case 129: {
                        if (connectionListener != null) {
                            DeviceEvent deviceEvent = new DeviceEvent(0, 0);
                            connectionListener.onResult(deviceEvent);
                        }
                        break;
                    }
                    case 130: {
                        if (connectionListener != null) {
                            DeviceEvent deviceEvent = new DeviceEvent(0, 1);
                            connectionListener.onResult(deviceEvent);
                        }
                        break;
                    }
                    case 132: {
                        // 132 detaches the data channel's listener.
                        dataChannel.setListener(null);
                        break;
                    }
                    case 133: {
                        // 133 carries an optional DP report with its dpTime. The reply is
                        // acknowledged with sendFlag, passing true only when a report was present.
                        if (o instanceof TimeDpResponseBean) {
                            TimeDpResponseBean tdpResp = (TimeDpResponseBean) o;
                            int dpTime = tdpResp.dpTime;
                            BLEDpResponseBean dpReportBeanL = tdpResp.dpResponseBean;
                            if (dpReportBeanL != null) {
                                sendDpResponse(0, dpTime, dpReportBeanL);
                                sendFlag(true);
                            } else {
                                sendFlag(false);
                            }
                        }
                        break;
                    }
                    default: {
                        L.e(TAG, "onNotificationReceived: unhandled subtype  = " + subType);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onReset() {
        dataChannel.release();
    }

    // The names its controller and connection call.
    @Override
    public void checkDevice(ResultCallback<Boolean> callback) { checkAvailable(callback); }

    @Override
    public void openDataChannel(String uuid, int channelCode, DataChannelListener listener) { requestDataChannel(uuid, channelCode, listener); }

    /**
     * Converts the data to DpsCommand form, so the validation and packing in sendDpsCommand apply.
     */
    @Override
    public void publishDps(DpsData.DpsCommandData dpsCommandData, ResultCallback<Boolean> callback) { sendDpsCommand(DpsCommand.of(dpsCommandData), callback); }

    @Override
    public void sendTimeSync(DeviceEvent event, ResultCallback<Boolean> callback) { handleDeviceEvent(event, callback); }

    @Override
    public void onDataReceived(UUID serviceId, UUID cid, byte[] data) { receiveData(serviceId, cid, data); }
}
