/*
 * Runs a secured BLE device protocol. Outgoing commands are encrypted with a key chosen by key
 * type, and device replies are dispatched by command code. Incoming bytes go from onDataReceived
 * through packetParser into dealWithResponse, and its switch drives several multi-step exchanges:
 * the certificate handshake, which alternates with cloud calls (commands 21, 22, 23); OTA (12, 13,
 * 14, then 15 repeated, then 16); and bulk data (7, 8, 9, 10). The device-info reply (command 0)
 * fills deviceCache with the random and key material that every session-key getter needs, so
 * fetchDeviceInfo must finish before session-keyed commands carry a non-empty key. channelBusy,
 * bigDataTransfer and the handler timeout messages are shared across these exchanges.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.ble.core.bean.DataParseBean;
import com.tuya.sdk.ble.core.bean.WiFiDevInfo;
import com.tuya.sdk.ble.core.connect.bean.SecurityRandomEncrypt;
import com.tuya.sdk.ble.core.connect.bean.SecurityServerCert;
import com.tuya.sdk.ble.core.packet.bean.BigDataClearRep;
import com.tuya.sdk.ble.core.packet.bean.BigDataSummaryRep;
import com.tuya.sdk.ble.core.packet.bean.BulkDataRep;
import com.tuya.sdk.ble.core.packet.bean.BulkDataSummaryRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceInfoRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceNetStatusRep;
import com.tuya.sdk.ble.core.packet.bean.DpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.DpsSendRep;
import com.tuya.sdk.ble.core.packet.bean.OTAFileRep;
import com.tuya.sdk.ble.core.packet.bean.OTAOffsetRep;
import com.tuya.sdk.ble.core.packet.bean.OTAResultRep;
import com.tuya.sdk.ble.core.packet.bean.OTASendRep;
import com.tuya.sdk.ble.core.packet.bean.OTAStartRep;
import com.tuya.sdk.ble.core.packet.bean.PairRep;
import com.tuya.sdk.ble.core.packet.bean.Reps;
import com.tuya.sdk.ble.core.packet.bean.ResetRep;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.ble.core.packet.bean.SecurityAuth1Rep;
import com.tuya.sdk.ble.core.packet.bean.SecurityAuth2Rep;
import com.tuya.sdk.ble.core.packet.bean.SecurityAuth3Rep;
import com.tuya.sdk.ble.core.packet.bean.SendDevActivateInfoRep;
import com.tuya.sdk.ble.core.packet.bean.SendWiFiInfoRep;
import com.tuya.sdk.ble.core.packet.bean.SimpleRep;
import com.tuya.sdk.ble.core.packet.bean.Time1ReqRep;
import com.tuya.sdk.ble.core.packet.bean.Time2ReqRep;
import com.tuya.sdk.ble.core.packet.bean.TimeDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.UnbindRep;
import com.tuya.sdk.ble.core.packet.bean.WiFiConfigResultRep;
import com.tuya.sdk.ble.core.packet.bean.WiFiDevInfoRep;
import com.tuya.sdk.ble.service.request.XRequest;
import com.tuya.sdk.blelib.utils.StringUtils;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 蓝牙协议 安全设备协议代理（P4）
 */
public class P4SecurityProtocolDelegate extends AbsProtocolDelegate implements BleDelegate {

    /**
     * Log tag, also attached as the RequestTag on fire-and-forget requests that carry no
     * CommandCallback.
     */
    public static final String PROTOCOL_TAG = "tyble_P4SecurityProtocolDelegate";

    public static final int KEY_SIZE = 16;

    /**
     * Handed to RequestConfig in createPacketBuilder as the largest payload one BLE write may
     * carry.
     */
    public static final int MAX_PAYLOAD_SIZE = 246;

    /**
     * Set by fetchDeviceInfo from ConnectParams. It picks the device-info branch in
     * dealWithResponse, and in the auth handshake it picks either the v4 session key (type 5) or
     * the legacy session key (type 2).
     */
    public boolean isV4 = false;

    /**
     * Holds the result of the cloud device-certificate check from step 2 until step 3 passes it to
     * validatePpk; it is set to null right after that call is issued.
     */
    public String serverAuthData;

    /**
     * Created by startOta; every OTA helper and OTA response branch dereferences it, so those
     * paths only work after startOta has run.
     */
    public OtaSession otaSession;

    /**
     * Counter placed in each publishDps payload; it is incremented before use and reset to 0 when
     * a pair reply reports success, so the first publish after pairing carries 1.
     */
    public int sequenceNumber = 0;

    /**
     * Last device-info reply, kept so the final auth step can pass it to sendDeviceInfoAuth once
     * the cloud accepts the device; it is cleared afterwards.
     */
    public DeviceInfoRep deviceInfo;

    /**
     * Admits only one bulk-data transfer at a time: startBigDataTransfer claims it with
     * compareAndSet, and onDataChannelSuccess, onDataChannelError and onReset release it.
     */
    public AtomicBoolean channelBusy = new AtomicBoolean(false);

    /**
     * State of the current bulk transfer: summary, current bulk, received packages, CRC and
     * transfer id.
     */
    public BigDataTransfer bigDataTransfer;
    /**
     * Activation payload built in sendDeviceActivatedInfo and resent unchanged when the device
     * answers command 27 with status 1.
     */
    public DpsPacket dpsPacket;
    public DeviceBusiness cloudApi = new DeviceBusiness();
    /**
     * The parser is given this delegate so it can reach the delegate's state while turning raw
     * bytes into a Ret.
     */
    public PacketParser packetParser = new PacketParser(this);

    /**
     * Binds the bulk-transfer state to this device id up front, because parseBulkData and the
     * cloud upload read the id back from bigDataTransfer.
     */
    public P4SecurityProtocolDelegate(BleDeviceContext deviceContext) {
        super(deviceContext);
        bigDataTransfer = new BigDataTransfer();
        bigDataTransfer.setDevId(deviceContext.deviceId);
    }

    /**
     * Key type 1: the hex string newAuthKeyHex decoded to bytes, or an empty array when that
     * string is null or empty.
     */
    private byte[] getNewAuthKey() {
        L.i(PROTOCOL_TAG, "getSecretKey1() called");
        if (!TextUtils.isEmpty(deviceCache.newAuthKeyHex)) {
            return ByteCodec.hexToBytes(deviceCache.newAuthKeyHex);
        }

        return new byte[0];
    }

    /**
     * Hex-decodes the cached local key, or returns an empty array. It is used only as the
     * secondary key of the legacy device-info request.
     */
    private byte[] getLocalKey() {
        if (!TextUtils.isEmpty(deviceCache.localKey)) {
            return ByteCodec.hexToBytes(deviceCache.localKey);
        }
        return new byte[0];
    }

    /**
     * Key type 2. It needs both srand and authKey, which only the device-info reply stores. The
     * input key is the decoded new auth key when newAuthKey is set, otherwise the AES output of
     * authKey's bytes. That input, followed by srand, is encrypted again to give the session key.
     * Before the reply arrives the result is an empty array.
     */
    private byte[] getSessionKey() {
        L.i(PROTOCOL_TAG, "getSecretKey2() called");
        if (deviceCache.srand != null && deviceCache.authKey != null) {
            byte[] encryptInputKey = deviceCache.newAuthKey
                    ? getNewAuthKey()
                    : AesCodec.encrypt(deviceCache.authKey.getBytes());
            return AesCodec.encrypt(ByteUtils.concat(encryptInputKey, deviceCache.srand));
        }
        return new byte[0];
    }

    /**
     * Key type 5: AES output of the v4AuthKey bytes followed by srand. It is empty while either
     * part is missing, so v4 commands sent before the device-info reply carry an empty key.
     */
    private byte[] getV4SessionKey() {
        L.i(PROTOCOL_TAG, "getSecretKey5() called");
        if (!TextUtils.isEmpty(deviceCache.v4AuthKey) && deviceCache.srand != null) {
            return AesCodec.encrypt(ByteUtils.concat(ByteCodec.toBytes(deviceCache.v4AuthKey), deviceCache.srand));
        }

        return new byte[0];
    }

    /**
     * Key type 4: AES output of the v4AuthKey bytes alone, with no srand. This is why it can
     * encrypt the very first v4 device-info request.
     */
    private byte[] getV4AuthKey() {
        L.i(PROTOCOL_TAG, "getSecretKey4() called");
        if (TextUtils.isEmpty(deviceCache.v4AuthKey)) {
            return new byte[0];
        }
        return AesCodec.encrypt(ByteCodec.toBytes(deviceCache.v4AuthKey));
    }

    /**
     * Maps key types 1, 2, 4 and 5 to their getters. Any other type, 3 included, returns null
     * rather than the empty array the getters use for missing material.
     */
    @Override
    public byte[] getSecretKey(int keyType) {
        if (keyType == 1) {
            return getNewAuthKey();
        } else if (keyType == 2) {
            return getSessionKey();
        } else if (keyType == 4) {
            return getV4AuthKey();
        } else if (keyType == 5) {
            return getV4SessionKey();
        }
        return null;
    }

    /**
     * OTA step after the file reply: one byte of OTA type followed by
     * ByteCodec.encodeInt(version), sent as command 14; the device answers with a resume offset
     * (case 14).
     */
    private void sendOtaFileInfo(int version) {
        byte[] versionBytes = ByteCodec.encodeInt(version);
        byte[] bytes = ByteUtils.concat(new byte[]{
                (byte) otaSession.getType(),
        }, versionBytes);

        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(0)
                .setCmd(14)
                .setData(bytes)
                .setPacketSize(packetSize)
                .setDataLength(bytes.length)
                .setSecretKey(getV4SessionKey())
                .setKeyType(5)
                .setTag(new RequestTag(PROTOCOL_TAG))
                .build());
    }

    /**
     * First OTA command: a single OTA-type byte as command 12; the reply is checked in case 12.
     */
    private void sendOtaStart() {
        byte[] bytes = new byte[]{
                (byte) otaSession.getType()
        };
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(0)
                .setCmd(12)
                .setData(bytes)
                .setPacketSize(packetSize)
                .setDataLength(1)
                .setSecretKey(getV4SessionKey())
                .setKeyType(5)
                .setTag(new RequestTag(PROTOCOL_TAG))
                .build());
    }

    /**
     * Sends one OTA chunk per device acknowledgement. Progress is reported before the chunk is
     * fetched. When getNextData returns bytes they go out as command 15 with setLast(true), and
     * each case 15 reply with state 0 calls this again. Once getNextData returns null, command 16
     * carrying the OTA type byte ends the upload, and case 16 reports the final result.
     */
    private void sendOtaData() {
        notifyOtaProgress(otaSession.getPercent());
        L.d(PROTOCOL_TAG, "[send] " + "sendOTAData3 percent = " + otaSession.getPercent() + "%, index = " + otaSession.getIndex() + "");
        XRequest request;
        byte[] nextData = otaSession.getNextData();
        if (nextData != null) {
            request = new DeviceCommandRequest.Builder()
                    .setProtocolVersion(0)
                    .setCmd(15)
                    .setData(nextData)
                    .setPacketSize(packetSize)
                    .setDataLength(nextData.length)
                    .setSecretKey(getV4SessionKey())
                    .setKeyType(5)
                    .setTag(new RequestTag(PROTOCOL_TAG))
                    .build();
            request.setLast(true);
        } else {
            byte[] bytes = new byte[]{
                    (byte) otaSession.getType()
            };
            request = new DeviceCommandRequest.Builder()
                    .setProtocolVersion(0)
                    .setCmd(16)
                    .setData(bytes)
                    .setPacketSize(packetSize)
                    .setDataLength(1)
                    .setSecretKey(getV4SessionKey())
                    .setKeyType(5)
                    .setTag(new RequestTag(PROTOCOL_TAG))
                    .build();
        }
        sendRequest(request);
    }

    /**
     * Command 13 whose payload otaSession builds from the request type; the reply (case 13) feeds
     * buildFileInfo.
     */
    private void sendOtaFileRequest() {
        byte[] bytes = otaSession.buildFileRequest(BleConstants.OTA_FILE_REQUEST_TYPE);
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(0)
                .setCmd(13)
                .setData(bytes)
                .setPacketSize(packetSize)
                .setDataLength(bytes.length)
                .setSecretKey(getV4SessionKey())
                .setKeyType(5)
                .setTag(new RequestTag(PROTOCOL_TAG))
                .build());
    }

    /**
     * Command 3 with an empty payload. The callback reflects only whether the write succeeded,
     * reporting "" on success and 205200 on failure, not anything the device sends back.
     */
    @Override
    public void queryDeviceInfo(final ResultCallback<String> callback) {
        byte[] bytes = new byte[0];
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(0)
                .setCmd(3)
                .setData(bytes)
                .setDataLength(0)
                .setPacketSize(packetSize)
                .setSecretKey(getV4SessionKey())
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (callback != null) {
                            callback.onError(205200, "SEND_COMMAND_ERROR");
                        }
                    }
                })
                .build());
    }

    /**
     * Subscribes on the FD50 service with characteristic 0001 and writes through FD50_B with 0002.
     * It uses a 40 s timeout and registers this delegate as both the config observer and the
     * connect callback.
     */
    @Override
    public RequestConfig createPacketBuilder() {
        return new RequestConfig.Builder()
                .setMac(mac)
                .setReadItem(new ConfigItem.ConfigItemSpec(BleUuids.SERVICE_FD50,
                        BleUuids.CHAR_0001_CUSTOM))
                .setWriteItem(new ConfigItem.ConfigItemSpec(BleUuids.SERVICE_FD50_B,
                        BleUuids.CHAR_0002_CUSTOM))
                .setConfigObserver(this)
                .setTimeout(40000L)
                .setOtaConfig(OtaConfig.DEFAULT)
                .setMaxPayloadSize(MAX_PAYLOAD_SIZE)
                .setConnectCallback(this)
                .build();
    }


    /**
     * The service and characteristic UUIDs are ignored; any bytes the parser cannot turn into a
     * Ret (null) are dropped.
     */
    @Override
    public void onDataReceived(UUID serviceUUID, UUID charUUID, byte[] data) {
        Ret resp = packetParser.parse(data);
        if (resp != null) {
            handleResponse(resp);
        }
    }

    /**
     * A body that reports failure is swapped for a bare Reps, so the typed instanceof checks in
     * dealWithResponse fail and no typed branch reads its fields; the code is still dispatched.
     */
    public void handleResponse(Ret resp) {
        Reps body = resp.reps;
        if (!body.success()) {
            L.e(PROTOCOL_TAG, "onReceiveData: not success  = " + body);
            resp.reps = new Reps();
        }
        dealWithResponse(resp);
    }

    /**
     * Sends command 0 with ByteCodec-free ByteUtils.encodeInt(packetSize) as payload, which starts
     * every session. The reply arrives in case 0 and fills the key cache. Only a send failure is
     * reported here, as 205204.
     */
    @Override
    public void fetchDeviceInfo(final ConnectParams params, final ResultCallback<DeviceInfo> callback) {
        super.fetchDeviceInfo(params, callback);
        int keyType;
        byte[] secretKey;
        byte[] secondaryKey = null;
        // Assigns and tests in one step: isV4 keeps this choice for the rest of the session. The
        // v4 path encrypts with the v4 auth key (type 4), and the legacy path uses the new auth
        // key (type 1) plus the local key as secondary.
        if (isV4 = params.isV4) {
            secretKey = getV4AuthKey();
            keyType = 4;
        } else {
            secretKey = getNewAuthKey();
            secondaryKey = getLocalKey();
            keyType = 1;
        }
        byte[] data = ByteUtils.encodeInt(packetSize);
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(0)
                .setCmd(0)
                .setData(data)
                .setDataLength(data.length)
                .setSecretKey(secretKey)
                .setSecondaryKey(secondaryKey)
                .setPacketSize(packetSize)
                .setKeyType(keyType)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(PROTOCOL_TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        notifyDeviceInfoError(205204, "FETCH_DEVICE_INFO_ERROR");
                    }
                })
                .build());
    }

    /**
     * Central dispatcher for parsed replies and device-initiated messages, keyed by command code;
     * codes not listed are ignored.
     */
    private void dealWithResponse(Ret resp) {

        L.i(PROTOCOL_TAG, "dealWithResponse: ret" + resp);
        switch (resp.code) {
            case 0:
                // Copies newAuthKey, srand and authKey into deviceCache, which makes the
                // session-key getters non-empty from here on. A legacy device needing v4 auth
                // first fetches the server certificate from the cloud, cancelling the pending
                // device-info timeout because sendServerCert re-arms it. A v4 device needing
                // server auth goes straight to step 1 without a certificate. Every other case
                // authenticates the device info at once.
                Reps reps = resp.reps;
                if (reps instanceof DeviceInfoRep) {
                    DeviceInfoRep deviceInfoRep = (DeviceInfoRep) reps;
                    deviceCache.newAuthKey = deviceInfoRep.newAuthKey;
                    deviceCache.srand = deviceInfoRep.srand;
                    deviceCache.authKey = deviceInfoRep.authKey;
                    deviceInfo = deviceInfoRep;
                    if (!isV4) {
                        if (deviceInfoRep.v4NeedAuth) {
                            handler.removeMessages(MSG_FETCH_DEVICE_INFO);
                            fetchServerCert();
                        } else {
                            sendDeviceInfoAuth(deviceInfoRep);
                        }
                    } else {
                        if (deviceInfoRep.v4NeedAuth && deviceInfoRep.v4NeedServerAuth) {
                            sendServerCert(true, null);
                        } else {
                            sendDeviceInfoAuth(deviceInfoRep);
                        }
                    }
                }
                break;
            /*****  设备认证 ******/

            case 21:
                // Auth step 1 reply: state 0 cancels the timeout and sends the device random to
                // the cloud for encryption (leading to step 2); any other state fails with 205207.
                Reps response1 = resp.reps;
                if (response1 instanceof SecurityAuth1Rep) {
                    SecurityAuth1Rep rep = (SecurityAuth1Rep) response1;
                    if (rep.state == 0) {
                        handler.removeMessages(MSG_FETCH_DEVICE_INFO);
                        encryptRandomByServer(rep.deviceRandom);
                    } else {
                        notifyDeviceInfoError(205207, "AUTH_STEP1_DEVICE_ERROR");
                    }
                }
                break;
            case 22:
                // Auth step 2 reply: the device certificate goes to the cloud for validation, and
                // a cloud success leads to sendServerRandom (command 23).
                Reps response2 = resp.reps;
                if (response2 instanceof SecurityAuth2Rep) {
                    SecurityAuth2Rep rep = (SecurityAuth2Rep) response2;
                    if (rep.state == 0) {
                        handler.removeMessages(MSG_FETCH_DEVICE_INFO);
                        verifyDeviceCertByServer(rep.deviceCert);
                    } else {
                        //认证失败
                        notifyDeviceInfoError(205209, "AUTH_STEP2_DEVICE_ERROR");
                    }
                }
                break;
            case 23:
                // Auth step 3 reply: the device's signature of the server random goes to
                // validatePpk, whose success finally calls sendDeviceInfoAuth.
                Reps response3 = resp.reps;
                if (response3 instanceof SecurityAuth3Rep) {
                    SecurityAuth3Rep rep = (SecurityAuth3Rep) response3;
                    if (rep.state == 0) {
                        handler.removeMessages(MSG_FETCH_DEVICE_INFO);
                        sendServerEncryptedRandom(rep.serverRandomSign);
                    } else {
                        //认证失败
                        notifyDeviceInfoError(205211, "AUTH_STEP3_DEVICE_ERROR");
                    }
                }
                break;
            case 1:
                // The pair result is forwarded whether bindStatus is true or false; only a
                // successful bind restarts the publishDps sequence at 0.
                Reps response4 = resp.reps;
                if (response4 instanceof PairRep) {
                    PairRep rep = (PairRep) response4;
                    PairResult result = new PairResult();
                    result.success = rep.bindStatus;
                    if (result.success) {
                        sequenceNumber = 0;
                    }
                    onPairSuccess(result);
                }

                break;
            case 5:
                // The unbind reply is only logged; the caller's callback was already settled when
                // the command was written.
                Reps unbind = resp.reps;
                if (unbind instanceof UnbindRep) {
                    L.i(PROTOCOL_TAG, "dealWithResponse:FUN_SENDER_UNBIND, unbindRet = " + ((UnbindRep) unbind).status);
                }
                break;
            case 12:
                // The upload continues only when the device allows it and reports OTA version 3.
                // The device's maxLimit is stored in the session before the file request so
                // chunking can respect it.
                Reps ota = resp.reps;
                if (ota instanceof OTAStartRep) {
                    OTAStartRep rep = (OTAStartRep) ota;
                    if (rep.allowUpdate && rep.otaVersion == 3) {
                        otaSession.setMaxLimit(rep.maxLimit);
                        sendOtaFileRequest();
                    } else {
                        notifyOtaError2(205214, "FUN_SENDER_OTA_START");
                    }
                }
                break;
            case 13:
                // buildFileInfo returns the int that is sent as the version field of command 14.
                Reps otaFile = resp.reps;
                if (otaFile instanceof OTAFileRep) {
                    OTAFileRep rep = (OTAFileRep) otaFile;
                    if (rep.state == 0) {
                        int bytesToVersion = otaSession.buildFileInfo(rep);
                        sendOtaFileInfo(bytesToVersion);
                    } else {
                        notifyOtaError2(205214, "FUN_SENDER_OTA_FILE");
                    }
                }
                break;
            case 14:
                // The device's offset is applied before the first chunk, so an upload can resume
                // where the device left off.
                Reps otaFileInfo = resp.reps;
                if (otaFileInfo instanceof OTAOffsetRep) {
                    OTAOffsetRep rep = (OTAOffsetRep) otaFileInfo;
                    otaSession.setOffset(rep.offset);
                    sendOtaData();
                }
                break;
            case 15:
                Reps otaSend = resp.reps;
                // Every state-0 acknowledgement triggers the next chunk, or command 16 once no
                // data is left; any other state aborts with 205214.
                if (otaSend instanceof OTASendRep) {
                    OTASendRep rep = (OTASendRep) otaSend;
                    if (rep.state == 0) {
                        sendOtaData();
                    } else {
                        notifyOtaError2(205214, "FUN_SENDER_OTA_UPGRADE");
                    }
                }
                break;
            case 16:
                Reps otaPkg = resp.reps;
                // State 0 completes the OTA and reports success with BLE_OTA_V4; every OTA failure
                // shares code 205214 and differs only in message.
                if (otaPkg instanceof OTAResultRep) {
                    OTAResultRep rep = (OTAResultRep) otaPkg;
                    if (rep.state == 0) {
                        notifyOtaSuccess(BleConstants.BLE_OTA_V4);
                    } else {
                        notifyOtaError2(205214, "TY_LOG_MSG_RESULT_FAIL");
                    }
                }
                break;
            case 6:
                // The reset reply is only logged; resetDevice's callback is settled by the write
                // itself.
                Reps reset = resp.reps;
                if (reset instanceof ResetRep) {
                    L.i(PROTOCOL_TAG, "dealWithResponse:FUN_SENDER_DEVICE_RESET, resetRet = " + ((ResetRep) reset).status);
                }
                break;

            case 39:
                // The reply to publishDps is only logged; publishDps reports through its own
                // callback.
                Reps dpsReps = resp.reps;
                if (dpsReps instanceof DpsSendRep) {
                    L.i(PROTOCOL_TAG, "dealWithResponse:FUN_SENDER_DPS2, sendDpsRet = " + ((DpsSendRep) dpsReps).status);
                }
                break;
            case 32774:
                // Data-point report from the device. On a parse failure it is always acknowledged
                // with zeroed fields and a failure status, so the device is not left waiting. On
                // success it is acknowledged only when needAck is set, then forwarded with time 0
                // because this report carries no timestamp.
                if (!resp.reps.success()) {
                    L.d(PROTOCOL_TAG, "dealWithResponse:FUN_RECEIVE_DP2 parse error " + resp);
                    sendDpsAck(resp.code, resp.sn, 0, 0, 0, 0, false);
                } else {
                    Reps dp = resp.reps;
                    if (dp instanceof DpsReportRep) {
                        DpsReportRep rep = (DpsReportRep) dp;
                        if (rep.needAck) {
                            sendDpsAck(resp.code, resp.sn, rep.version, rep.sn, rep.b_type, rep.flag, true);
                        }
                        notifyDpsReport(rep.type, rep.flag, 0, rep.bleDpResponseBean);
                    }
                }

                break;
            case 32775:
                // Same handling as the plain report, except that the device-supplied dpTime is
                // forwarded.
                if (!resp.reps.success()) {
                    L.d(PROTOCOL_TAG, "dealWithResponse:FUN_RECEIVE_TIME_DP2 parse error " + resp);
                    sendDpsAck(resp.code, resp.sn, 0, 0, 0, 0, false);
                } else {
                    Reps timeDps = resp.reps;
                    if (timeDps instanceof TimeDpsReportRep) {
                        TimeDpsReportRep rep = (TimeDpsReportRep) timeDps;
                        if (rep.needAck) {
                            sendDpsAck(resp.code, resp.sn, rep.version, rep.sn, rep.b_type, rep.flag, true);
                        }
                        notifyDpsReport(rep.type, rep.flag, rep.dpTime, rep.bleDpResponseBean);
                    }
                }
                break;

            case 32785:
                // A time request becomes a DeviceEvent of type 0 carrying the frame's sn;
                // handleTimeEvent routes type 0 to sendTimeSyncV1. Nothing happens without a
                // connection listener.
                Reps timeSync = resp.reps;
                if (timeSync instanceof Time1ReqRep && connectionListener != null) {
                    DeviceEvent event = new DeviceEvent(resp.sn, 0);
                    connectionListener.onDeviceEvent(event);
                }
                break;
            case 32786:
                // Same as the previous case with event type 1, which handleTimeEvent routes to
                // sendTimeSyncV2.
                Reps times1 = resp.reps;
                if (times1 instanceof Time2ReqRep && connectionListener != null) {
                    DeviceEvent event = new DeviceEvent(resp.sn, 1);
                    connectionListener.onDeviceEvent(event);
                }
                break;
            case 7:
                // Big-data summary. It re-arms the 10 s transfer timer, then checks whether the
                // CRC matches stored state. If it matches and bulkNum exceeds currentBulkIndex +
                // 1, it asks for the next bulk; for example bulkNum 3 with current index 0
                // requests bulk 1. A complete transfer is cleared and reported, and otherwise the
                // stored bytes are parsed. If the CRC does not match, the state is reset and bulk
                // 0 is requested.
                resetTimeoutTimer();
                Reps bigDataSummary = resp.reps;
                if (bigDataSummary instanceof BigDataSummaryRep) {
                    bigDataTransfer.onSummary((BigDataSummaryRep) bigDataSummary);
                    if (bigDataTransfer.hasMatchingCrc(((BigDataSummaryRep) resp.reps).totalPkgCRC32)) {
                        int currentBulkIndex = bigDataTransfer.getCurrentBulkIndex();
                        if (((BigDataSummaryRep) resp.reps).bulkNum > currentBulkIndex + 1) {
                            sendBulkSummary(((BigDataSummaryRep) resp.reps).type, currentBulkIndex + 1);
                        } else if (bigDataTransfer.isTransferComplete(((BigDataSummaryRep) resp.reps).totalPkgCRC32)) {
                            sendBigDataClear(((BigDataSummaryRep) resp.reps).type);
                            onDataChannelSuccess("");
                        } else {
                            parseBulkData(((BigDataSummaryRep) resp.reps).type);
                        }
                    } else {
                        L.d(PROTOCOL_TAG, "not support break point reTrans");
                        bigDataTransfer.resetTransfer(((BigDataSummaryRep) resp.reps).totalPkgCRC32);
                        sendBulkSummary(((BigDataSummaryRep) resp.reps).type, 0);
                    }
                } else {
                    onDataChannelError(205101, "BIG_DATA_SUMMARY_ERROR");
                }
                break;

            case 8:
                // Stores the per-bulk summary that frames the packages of command 9; a wrong type
                // or failed body ends the channel with 205102.
                resetTimeoutTimer();
                Reps bulkDataSummary = resp.reps;
                if (bulkDataSummary instanceof BulkDataSummaryRep && bulkDataSummary.success()) {
                    bigDataTransfer.onBulkSummary((BulkDataSummaryRep) resp.reps);
                } else {
                    onDataChannelError(205102, "BULK_SUMMARY_ERROR");
                }
                break;

            case 9:
                // Feeds each package to bigDataTransfer. A null result needs no action. True means
                // the bulk is complete: if bulkNum - 1 > currentBulkIndex the next bulk is
                // requested, so bulkNum 3 at index 1 asks for bulk 2, and at index 2 the data is
                // parsed, or the channel fails with 205106 when the summary does not ask for
                // parsing. False re-requests the same bulk while the channel is still busy.
                resetTimeoutTimer();
                Reps bulkData = resp.reps;
                if (bulkData instanceof BulkDataRep && bulkData.success()) {
                    BulkDataRep bulkDataRep = (BulkDataRep) bulkData;
                    Boolean result = bigDataTransfer.receivePackage(bulkDataRep.bulkIndex, bulkDataRep.pkgIndex, bulkDataRep.pkgValue);
                    if (result != null) {
                        if (result) {
                            if (bigDataTransfer.getSummary() != null) {
                                int bulkNum = bigDataTransfer.getSummary().bulkNum;
                                if (bigDataTransfer.getCurrentBulk() != null) {
                                    short currentBulkIndex = bigDataTransfer.getCurrentBulk().bulkIndex;
                                    if (bulkNum - 1 > currentBulkIndex) {
                                        sendBulkSummary(bigDataTransfer.getSummary().type, currentBulkIndex + 1);
                                    } else {
                                        if (bigDataTransfer.getSummary() != null && bigDataTransfer.getSummary().needParseData) {
                                            parseBulkData(bigDataTransfer.getSummary().type);
                                        } else {
                                            onDataChannelError(205106, "NOT SUPPORT PASS THROUGH");
                                        }
                                    }
                                } else {
                                    onDataChannelError(205105, "BULK_DATA_SUMMARY_IS_NULL");
                                }
                            } else {
                                onDataChannelError(205104, "BIG_DATA_SUMMARY_IS_NULL");
                            }
                        } else {
                            if (channelBusy.get()) {
                                sendBulkSummary(bigDataTransfer.getSummary().type, bulkDataRep.bulkIndex);
                            }
                        }
                    }
                } else {
                    onDataChannelError(205103, "PKG_DATA_ERROR");
                }

                break;

            case 10:
                // Once the device confirms the clear, stored bulk data is dropped by the total
                // CRC; a missing summary ends the channel with 205104.
                Reps bigDataClear = resp.reps;
                if (bigDataClear instanceof BigDataClearRep) {
                    if (bigDataClear.success()) {
                        if (bigDataTransfer.getSummary() != null) {
                            bigDataTransfer.clearBulk(bigDataTransfer.getSummary().totalPkgCRC32);
                        } else {
                            onDataChannelError(205104, "BIG_DATA_SUMMARY_IS_NULL");
                        }
                    }
                }
                break;
            case 64:
                // Reply to sendZigBeeActivateInfo (command 64); its status is forwarded as is.
                Reps zigbeeActivateInfo = resp.reps;
                if (zigbeeActivateInfo instanceof SimpleRep) {
                    boolean sendStatus = ((SimpleRep) zigbeeActivateInfo).status;
                    L.d(PROTOCOL_TAG, "dealWithResponse:FUN_SENDER_ZIG_BEE_ACTIVATE_INFO, sendStatus = " + sendStatus);
                    notifyZigBeeActivateSuccess(sendStatus);
                }
                break;
            case 65:
                // Reply to sendZigBeeOldActivateInfo (command 65).
                Reps zigbeeOldActivateInfo = resp.reps;
                if (zigbeeOldActivateInfo instanceof SimpleRep) {
                    boolean sendStatus = ((SimpleRep) zigbeeOldActivateInfo).status;
                    L.d(PROTOCOL_TAG, "dealWithResponse:FUN_SENDER_ZIG_BEE_OLD_ACTIVATE, sendStatus = " + sendStatus);
                    notifyZigBeeOldActivateSuccess(sendStatus);
                }
                break;
            case 33:
                // Reply to command 33, which sendActivateInfo sends; the status goes to
                // notifyActivateSuccess.
                Reps wifiInfo = resp.reps;
                if (wifiInfo instanceof SendWiFiInfoRep) {
                    boolean sendStatus = ((SendWiFiInfoRep) wifiInfo).status;
                    L.d(PROTOCOL_TAG, "dealWithResponse:FUN_SENDER_WIFI_INFO, sendStatus = " + sendStatus);
                    notifyActivateSuccess(sendStatus);
                }

                break;

            case 28:
                // Reply to command 28, which sendActivateInfoWithToken sends; the status goes to
                // notifyWifiInfoSuccess.
                Reps wifiInfo2 = resp.reps;
                if (wifiInfo2 instanceof SendWiFiInfoRep) {
                    boolean sendStatus = ((SendWiFiInfoRep) wifiInfo2).status;
                    L.d(PROTOCOL_TAG, "dealWithResponse:FUN_SENDER_WIFI_INFO_2, sendStatus = " + sendStatus);
                    notifyWifiInfoSuccess(sendStatus);
                }
                break;

            case 27:
                // Status 0 finishes activation. Status 1 resends the same dpsPacket, which re-arms
                // the activation timeout. Statuses 2 and 3 map to 205226 and 205227, and any other
                // status is ignored, so the timeout decides.
                Reps deviceActiveInfo = resp.reps;
                if (deviceActiveInfo instanceof SendDevActivateInfoRep) {
                    int status = ((SendDevActivateInfoRep) deviceActiveInfo).status;
                    L.d(PROTOCOL_TAG, "dealWithResponse:FUN_SENDER_DEVICE_ACTIVATE_INFO, status = " + status);
                    if (status == 0) {
                        notifyDeviceActivatedSuccess();
                    } else if (status == 1) {
                        sendDevActivateInfo();
                    } else if (status == 2) {
                        notifyDeviceActivatedError(205226, "SEND_DEV_ACTIVATE_INFO_SUBCONTRACT_ERROR");
                    } else if (status == 3) {
                        notifyDeviceActivatedError(205227, "SEND_DEV_ACTIVATE_INFO_UNKNOWN_ERROR");
                    }
                }
                break;

            case 26:
                // Reply to fetchWifiDevInfo (command 26), logged as JSON and forwarded.
                if (resp.reps instanceof WiFiDevInfoRep) {
                    L.d(PROTOCOL_TAG, "dealWithResponse:FUN_SENDER_WIFI_INFO, WiFiDevInfoRep:" + JSONObject.toJSONString(resp.reps));
                    onWifiDeviceInfoSuccess((WiFiDevInfoRep) resp.reps);
                }
                break;

            case 34:
                Reps configResult = resp.reps;
                // Reply to setAvailable (command 34); the result type goes to the device listener
                // as a connection state.
                if (configResult instanceof WiFiConfigResultRep) {
                    WiFiConfigResultRep rep = (WiFiConfigResultRep) configResult;
                    int connectResult = rep.type;
                    if (deviceListener != null) {
                        deviceListener.onConnectStateChanged(connectResult);
                    }
                }
                break;

            case 30:
                // The parse outcome is captured before branching because the device is always
                // answered with it through sendNetStatus, even when parsing failed. Only a parsed
                // status becomes a DeviceEvent of type 2.
                boolean success = resp.reps.success();
                if (!resp.reps.success()) {
                    L.e(PROTOCOL_TAG, "dealWithResponse:FUN_RECEIVE_NET_STATUS parse error " + resp);
                } else {
                    Reps netStatus = resp.reps;
                    if (netStatus instanceof DeviceNetStatusRep) {
                        int repStatus = ((DeviceNetStatusRep) netStatus).status;
                        L.i(PROTOCOL_TAG, "handlerBusinessRet:FUN_RECEIVE_NET_STATUS =  status =  " + repStatus);
                        if (connectionListener != null) {
                            DeviceEvent event = new DeviceEvent(resp.sn, 2);
                            event.setData(Integer.valueOf(repStatus));
                            connectionListener.onDeviceEvent(event);
                        }
                    }
                }
                sendNetStatus(resp.sn, success);
                break;

        }
    }

    /**
     * Acknowledges a device report by echoing its command code, and its sn in the protocol-version
     * field. The body is one version byte, then ByteUtils3.intToBytes(dpSn), then type, mode and a
     * status byte that is 0 for accepted and 1 for rejected.
     */
    private void sendDpsAck(int code, int sn, int version, int dpSn, int type, int mode, boolean status) {
        List<byte[]> list = new ArrayList<>();
        list.add(new byte[]{(byte) version});
        list.add(ByteUtils3.intToBytes(dpSn));
        list.add(new byte[]{(byte) type, (byte) mode, status ? (byte) 0x00 : (byte) 0x01});
        byte[] body = ByteUtils.concatAll(list);
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(sn)
                .setCmd(code)
                .setData(body)
                .setPacketSize(packetSize)
                .setDataLength(body.length)
                .setSecretKey(getV4SessionKey())
                .setKeyType(5)
                .setTag(new RequestTag(PROTOCOL_TAG))
                .build()
        );
    }

    /**
     * Uploads parsed data points in batches by calling itself. Each pass asks toUploadList for the
     * next batch from the same dpsList, so the loop ends only when it returns an empty list. Each
     * cloud success re-arms the transfer timer before the next pass. The empty case reports
     * success, marks the transfer finished when a summary exists, and clears the device channel. A
     * cloud failure ends the channel with code 263.
     */
    private void uploadBigDataToServer(final int sendType, final String devId, final List<DataParseBean.BatchDps> dpsList) {
        L.d(PROTOCOL_TAG, "uploadBigDataToServer() called with: deviceId = [" + devId + "], dpsList = [" + dpsList.size() + "]");
        final List uploadList = bigDataTransfer.toUploadList(dpsList);
        if (uploadList.size() == 0) {
            onDataChannelSuccess("");
            if (bigDataTransfer.getSummary() != null) {
                bigDataTransfer.finishTransfer(bigDataTransfer.getSummary().totalPkgCRC32, true);
            } else {
                onDataChannelError(205104, "BIG_DATA_SUMMARY_IS_NULL");
            }
            sendBigDataClear(sendType);
            L.d(PROTOCOL_TAG, "[upload] data upload over");
        } else {
            L.d(PROTOCOL_TAG, "[upload] " + "uploadToServer size = " + uploadList.size() + ", data = " + JSON.toJSONString(uploadList));
            cloudApi.batchReportDps(devId, devId, JSON.toJSONString(uploadList), new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                    L.d(PROTOCOL_TAG, "uploadBigDataToServer:[upload][ERROR] " + "size = " + uploadList.size() + ",  msg = " + businessResponse.getErrorCode() + "  " + businessResponse.getErrorMsg());
                    onDataChannelError(263, businessResponse.getErrorCode() + "  " + businessResponse.getErrorMsg());
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                    resetTimeoutTimer();
                    uploadBigDataToServer(sendType, devId, dpsList);
                    L.d(PROTOCOL_TAG, "[upload][SUCCESS] upload size = " + uploadList.size() + "： upload result " + aBoolean);
                }
            });
        }
    }

    /**
     * The assembled bytes are parsed only if their CRC equals the stored one; otherwise the
     * channel fails with 205109. The parser takes the transfer's own device id and subtype, while
     * the subType argument is used for upload and clear. No data points means nothing to upload:
     * the channel is cleared and reported successful.
     */
    private void parseBulkData(int subType) {
        byte[] data = bigDataTransfer.getBulkBytes();
        if (ByteUtils.calcCrc(data) == bigDataTransfer.getCrc()) {
            DataParseBean resultBean = BulkDataParser.parse(bigDataTransfer.getDevId(), bigDataTransfer.getSubType(), data);
            if (resultBean != null && resultBean.batchDps != null && resultBean.batchDps.size() > 0) {
                uploadBigDataToServer(subType, bigDataTransfer.getDevId(), resultBean.batchDps);
            } else {
                sendBigDataClear(subType);
                onDataChannelSuccess("");
            }
        } else {
            onDataChannelError(205109, "CRC_CHECK_ERROR");
        }
    }

    /**
     * 发送告知信息通道使用完
     */
    private void sendBigDataClear(int subType) {
        sendStatusCommand(subType, 10);
    }

    /**
     * Message 103 is the transfer timeout: removing it before reposting keeps one pending
     * deadline, pushed 10 s out on each bulk step or upload.
     */
    public void resetTimeoutTimer() {
        handler.removeMessages(103);
        handler.sendEmptyMessageDelayed(103, 10000L);
    }

    /**
     * Requests one bulk: payload {0, subType} followed by ByteUtils.intToBytes(bulkIndex), sent as
     * command 8.
     */
    private void sendBulkSummary(int subType, int bulkIndex) {
        byte[] payload = new byte[]{0, (byte) subType};
        byte[] bulkIndexBytes = ByteUtils.intToBytes(bulkIndex);
        byte[] finalData = ByteUtils.concat(payload, bulkIndexBytes);
        sendRequest(new DeviceCommandRequest.Builder()
                .setCmd(8)
                .setPacketSize(packetSize)
                .setData(finalData)
                .setDataLength(finalData.length)
                .setSecretKey(getV4SessionKey())
                .setKeyType(5)
                .setTag(new RequestTag(PROTOCOL_TAG))
                .build()
        );
    }

    /**
     * Claims the channel atomically, so a second caller is refused with 205108 while a transfer
     * runs. On success it records the transfer id and listener, sends command 7 with the channel
     * type, and arms the 10 s timeout.
     */
    @Override
    public void startBigDataTransfer(String transferId, int channelType, DataChannelListener listener) {
        if (channelBusy.compareAndSet(false, true)) {
            bigDataTransfer.setTransferId(transferId);
            setDataChannelListener(listener);
            sendStatusCommand(channelType, 7);
            handler.sendEmptyMessageDelayed(103, 10000L);
        } else {
            if (listener != null) {
                // Only the new request's listener is failed. The running transfer keeps its own.
                listener.onFail(205108, "CHANNEL_ON_USING");
            }
        }
    }

    /**
     * Two-byte payload {0x00, status} under the given command; for example channel type 1 with
     * command 7 sends {0x00, 0x01}. It starts a transfer (7) and clears the channel (10).
     */
    private void sendStatusCommand(int status, int cmd) {
        byte[] dataBytes = new byte[]{0x00, (byte) status};
        sendRequest(new DeviceCommandRequest.Builder()
                .setCmd(cmd)
                .setPacketSize(packetSize)
                .setData(dataBytes)
                .setDataLength(2)
                .setSecretKey(getV4SessionKey())
                .setKeyType(5)
                .setTag(new RequestTag(PROTOCOL_TAG))
                .build()
        );
    }


    /**
     * Releases the data channel so a later startBigDataTransfer can claim it.
     */
    @Override
    public void onReset() {
        channelBusy.set(false);
    }

    /**
     * The listener is notified through super before the flag is released.
     */
    @Override
    public void onDataChannelSuccess(String localKey) {
        super.onDataChannelSuccess(localKey);
        channelBusy.set(false);
    }

    @Override
    public void onDataChannelError(int code, String msg) {
        super.onDataChannelError(code, msg);
        channelBusy.set(false);
    }

    /**
     * Sends the map as JSON followed by a 0 terminator byte, as command 33 with the legacy session
     * key (type 2). The reply is handled in case 33; a write failure is reported through
     * notifyWifiInfoError.
     */
    @Override
    public void sendActivateInfo(Map<String, String> activateInfo, final ResultCallback<Boolean> callback) {
        super.sendActivateInfo(activateInfo, callback);
        String params = JSON.toJSONString(activateInfo);
        byte[] bytes = ByteUtils3.stringToBytes(params);
        byte[] endFlag = new byte[]{0};
        byte[] data = ByteUtils.concat(bytes, endFlag);
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(0)
                .setCmd(33)
                .setData(data)
                .setDataLength(data.length)
                .setSecretKey(getSecretKey(2))
                .setKeyType(2)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(PROTOCOL_TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(PROTOCOL_TAG, "onError: " + e.getMessage());
                        notifyWifiInfoError(205200, "SEND_COMMAND_ERROR");
                    }
                })
                .build());

    }

    /**
     * Same JSON-plus-terminator layout as command 28, but with the v4 session key (type 5). The
     * reply is handled in case 28; a write failure goes to notifyActivateInfoError.
     */
    @Override
    public void sendActivateInfoWithToken(Map<String, String> deviceInfo, final ResultCallback<Boolean> callback) {
        super.sendActivateInfoWithToken(deviceInfo, callback);
        String json = JSON.toJSONString(deviceInfo);
        byte[] jsonBytes = ByteUtils3.stringToBytes(json);
        byte[] endFlag = new byte[]{0};
        byte[] data = ByteUtils.concat(jsonBytes, endFlag);
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(0)
                .setCmd(28)
                .setData(data)
                .setDataLength(data.length)
                .setSecretKey(getSecretKey(5))
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(PROTOCOL_TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(PROTOCOL_TAG, "onError: " + e.getMessage());
                        notifyActivateInfoError(205200, "SEND_COMMAND_ERROR");
                    }
                })
                .build());
    }


    /**
     * Builds and keeps the packet first, because sendDevActivateInfo reads dpsPacket and case 27
     * may resend it.
     */
    @Override
    public void sendDeviceActivatedInfo(Map<String, Object> deviceInfo, int sequence, final ResultCallback<Boolean> callback) {
        super.sendDeviceActivatedInfo(deviceInfo, sequence, callback);
        dpsPacket = new DpsPacket.Builder()
                .setSequence(sequence)
                .setDps(deviceInfo)
                .build();
        sendDevActivateInfo();
    }


    /**
     * Re-arms the activation timeout before every send, the first and each resend alike. It needs
     * dpsPacket, so sendDeviceActivatedInfo must have run.
     */
    public void sendDevActivateInfo() {
        handler.removeMessages(MSG_DEVICE_ACTIVATED);
        handler.sendEmptyMessageDelayed(MSG_DEVICE_ACTIVATED, DEFAULT_TIMEOUT_MS);
        byte[] data = dpsPacket.getBytes();
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(0)
                .setCmd(27)
                .setData(data)
                .setDataLength(data.length)
                .setSecretKey(getSecretKey(2))
                .setKeyType(2)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(PROTOCOL_TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(PROTOCOL_TAG, "onError: " + e.getMessage());
                        notifyDeviceActivatedError(205221, "BLE_SEND_ERROR");
                    }
                })
                .build());
    }

    /**
     * JSON of the map with a 0 terminator, sent as command 64 under the legacy session key; the
     * reply is handled in case 64.
     */
    @Override
    public void sendZigBeeActivateInfo(Map<String, Object> deviceInfo, final ResultCallback<Boolean> callback) {
        super.sendZigBeeActivateInfo(deviceInfo, callback);
        String json = JSON.toJSONString(deviceInfo);
        byte[] jsonBytes = ByteUtils3.stringToBytes(json);
        byte[] endFlag = new byte[]{0};
        byte[] data = ByteUtils.concat(jsonBytes, endFlag);
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(0)
                .setCmd(64)
                .setData(data)
                .setDataLength(data.length)
                .setSecretKey(getSecretKey(2))
                .setKeyType(2)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(PROTOCOL_TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(PROTOCOL_TAG, "onError: " + e.getMessage());
                        notifyZigBeeActivateError(205200, "SEND_COMMAND_ERROR");
                    }
                })
                .build());

    }

    /**
     * Command 65 carries a single zero byte; the reply is handled in case 65.
     */
    @Override
    public void sendZigBeeOldActivateInfo(final ResultCallback<Boolean> callback) {
        super.sendZigBeeOldActivateInfo(callback);
        byte[] data = new byte[]{0};
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(0)
                .setCmd(65)
                .setData(data)
                .setDataLength(1)
                .setSecretKey(getSecretKey(2))
                .setKeyType(2)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(PROTOCOL_TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(PROTOCOL_TAG, "onError: " + e.getMessage());
                        notifyZigBeeOldActivateError(205200, "SEND_COMMAND_ERROR");
                    }
                })
                .build());
    }

    /**
     * Answers a device network-status frame by echoing its sequence in the protocol-version field;
     * a write error is only logged.
     */
    private void sendNetStatus(int sequence, boolean status) {
        // 状态：0：成功；1：失败
        byte[] bytes = new byte[]{status ? (byte) 0x00 : (byte) 0x01};
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(sequence)
                .setCmd(30)
                .setData(bytes)
                .setDataLength(1)
                .setSecretKey(getV4SessionKey())
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(PROTOCOL_TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(PROTOCOL_TAG, "onError: " + e.getMessage());
                    }
                })
                .build());

    }

    /**
     * Command 6 with an empty payload; the callback reflects the write only, and the device's
     * reply is just logged in case 6.
     */
    @Override
    public void resetDevice(final ResultCallback<Boolean> callback) {
        byte[] bytes = new byte[0];
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(0)
                .setCmd(6)
                .setData(bytes)
                .setDataLength(0)
                .setPacketSize(packetSize)
                .setSecretKey(getV4SessionKey())
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(PROTOCOL_TAG, "onCommandSuccess() called");
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(PROTOCOL_TAG, "onError: " + e.getMessage());
                        if (callback != null) {
                            callback.onError(205200, "SEND_COMMAND_ERROR");
                        }
                    }
                })
                .build());
    }

    /**
     * Rejects null id, value or time lists, or an empty id list, with 205203 before touching the
     * counter. The sequence number is incremented before encoding, so the first call after pairing
     * encodes 1.
     */
    @Override
    public void publishDps(DpsData.DpsCommandData dpsModels, final ResultCallback<Boolean> callback) {
        L.d(PROTOCOL_TAG, "publishDps: ");
        List<Integer> dpIdList = dpsModels.dpIds;
        if (dpIdList == null || dpsModels.dpValues == null || dpsModels.dpTimes == null || dpIdList.size() == 0) {
            L.e(PROTOCOL_TAG, "sendDps dpIdList is empty");
            if (callback != null) {
                callback.onError(205203, "DPS_IS_INVALID");
            }
            return;
        }
        sequenceNumber++;
        byte[] data = AesCodec.encodeDps(true, sequenceNumber, dpsModels.dpIds, dpsModels.dpValues, dpsModels.dpTimes);

        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(0)
                .setCmd(39)
                .setData(data)
                .setPacketSize(packetSize)
                .setDataLength(data.length)
                .setSecretKey(getV4SessionKey())
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(PROTOCOL_TAG, "onCommandSuccess() called");
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(PROTOCOL_TAG, "onError: " + e.getMessage());
                        if (callback != null) {
                            callback.onError(205200, "SEND_COMMAND_ERROR");
                        }
                    }
                })
                .build());
    }

    /**
     * Null or empty input is rejected with 205202; otherwise the raw bytes go out as command 35
     * without change.
     */
    @Override
    public void sendNotSupported(byte[] dpsData, final IResultCallback callback) {
        if (dpsData == null || dpsData.length == 0) {
            if (callback != null) {
                callback.onError(String.valueOf(205202), "PARAM_ERROR");
            }
            return;
        }
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(0)
                .setCmd(35)
                .setPacketSize(packetSize)
                .setData(dpsData)
                .setDataLength(dpsData.length)
                .setSecretKey(getV4SessionKey())
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(PROTOCOL_TAG, "onError: " + e.getMessage());
                        if (callback != null) {
                            callback.onError(String.valueOf(205200), "SEND_COMMAND_ERROR");
                        }
                    }
                })
                .build());
    }

    /**
     * Packs each dp id into one byte. byteValue keeps only the low 8 bits, so 300 becomes 44, and
     * a null id becomes 0. A null list is replaced by an empty one, giving an empty payload. The
     * result is sent as command 3, the same command queryDeviceInfo uses.
     */
    @Override
    public void sendNotSupported(DpsData.DpsIdData dpsIdData, final ResultCallback<Boolean> callback) {
        if (dpsIdData.dpIds == null) {
            dpsIdData.dpIds = new ArrayList<>();
        }
        List<Integer> dpIdList = dpsIdData.dpIds;
        int size = dpIdList.size();
        byte[] dpsData = new byte[size];
        for (int i = 0; i < dpIdList.size(); i++) {
            dpsData[i] = dpIdList.get(i) == null ? (byte) 0 : dpIdList.get(i).byteValue();
        }
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(0)
                .setCmd(3)
                .setData(dpsData)
                .setDataLength(size)
                .setSecretKey(getV4SessionKey())
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (callback != null) {
                            callback.onError(205200, "SEND_COMMAND_ERROR");
                        }
                    }
                })
                .build());
    }

    /**
     * Command 26 with no payload under the legacy session key; the reply reaches case 26.
     */
    @Override
    public void fetchWifiDevInfo(ResultCallback<WiFiDevInfo> callback) {
        super.fetchWifiDevInfo(callback);
        byte[] bytes = new byte[0];
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(0)
                .setCmd(26)
                .setData(bytes)
                .setDataLength(0)
                .setSecretKey(getSecretKey(2))
                .setKeyType(2)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(PROTOCOL_TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(PROTOCOL_TAG, "onError: " + e.getMessage());
                        notifyWifiDeviceInfoError(205221, "BLE_SEND_ERROR");
                    }
                })
                .build());
    }

    /**
     * Sends a single zero byte as command 34. The flag only picks the key: true uses the v4
     * session key (type 5), false the legacy session key (type 2).
     */
    @Override
    public void setAvailable(boolean available) {
        byte[] bytes = new byte[]{0};
        int keyType = available ? 5 : 2;
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(0)
                .setCmd(34)
                .setData(bytes)
                .setDataLength(1)
                .setSecretKey(getSecretKey(keyType))
                .setKeyType(keyType)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(PROTOCOL_TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(PROTOCOL_TAG, "onError: " + e.getMessage());
                    }
                })
                .build());

    }

    /**
     * Left-pads the decimal timestamp with zeros to 13 digits, so 99999 becomes 0000000099999,
     * while longer strings are left as they are. The ASCII bytes are followed by the bytes of
     * KeyProvider.getKey() and sent as command 32785 under the device's sequence.
     */
    private void sendTimeSyncV1(long timestamp, int sequence) {
        String current = String.valueOf(timestamp);
        StringBuilder buffer = new StringBuilder(current);
        for (int i = current.length(); i < 13; i++) {
            buffer.insert(0, "0");
        }
        byte[] dataBytes = AsciiUtils.asciiToBytes(buffer.toString());
        byte[] finalBytes = ByteUtils.concat(dataBytes, ByteCodec.hexToBytes(KeyProvider.getKey()));
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(sequence)
                .setCmd(32785)
                .setPacketSize(packetSize)
                .setData(finalBytes)
                .setDataLength(finalBytes.length)
                .setSecretKey(getV4SessionKey())
                .setKeyType(5)
                .setTag(new RequestTag(PROTOCOL_TAG))
                .build()
        );
    }

    /**
     * Shifts the time back by the default zone's offset, so the fields read from a default-zone
     * Calendar show UTC. With an offset of +8 h, a local 10:00 is sent as hour 2. The seven bytes
     * are year minus 2000, month 1 to 12, day, hour, minute, second and weekday with Sunday as 0,
     * followed by the key bytes, sent as command 32786.
     */
    private void sendTimeSyncV2(long timestamp, int sequence) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int ms = TimeZone.getDefault().getOffset(timestamp);
        calendar.add(Calendar.MILLISECOND, -ms);
        byte[] dataBytes = new byte[]{
                (byte) (calendar.get(Calendar.YEAR) - 2000),
                (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH),
                (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE),
                (byte) calendar.get(Calendar.SECOND),
                (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1),
        };
        byte[] finalBytes = ByteUtils.concat(dataBytes, ByteCodec.hexToBytes(KeyProvider.getKey()));
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(sequence)
                .setCmd(32786)
                .setPacketSize(packetSize)
                .setData(finalBytes)
                .setDataLength(finalBytes.length)
                .setSecretKey(getV4SessionKey())
                .setKeyType(5)
                .setTag(new RequestTag(PROTOCOL_TAG))
                .build()
        );
    }

    /**
     * Event type 0 uses the 13-digit ASCII format and type 1 the seven-byte calendar format. Each
     * needs a Long timestamp, and the event's channel is sent as the sequence. Other types or data
     * are ignored.
     */
    @Override
    public void handleTimeEvent(DeviceEvent event, ResultCallback<Boolean> callback) {
        if (event.getType() == 0) {
            if (event.getData() instanceof Long) {
                long timestamp = (Long) event.getData();
                sendTimeSyncV1(timestamp, event.getChannel());
            }
        } else if (event.getType() == 1) {
            if (event.getData() instanceof Long) {
                long timestamp = (Long) event.getData();
                sendTimeSyncV2(timestamp, event.getChannel());
            }
        }
    }

    /**
     * A new session replaces any earlier one before command 12 starts the exchange.
     */
    @Override
    public void startOta(ConnectConfig connectConfig, OtaCallback callback) {
        super.startOta(connectConfig, callback);
        otaSession = new OtaSession(BleConstants.BLE_OTA_V4, connectConfig.key, connectConfig.version);
        sendOtaStart();

    }

    @Override
    public boolean needsRetry() {
        return true;
    }

    /**
     * Requests without a service default to FD50 with characteristic 0001. Every
     * DeviceCommandRequest gets the current packetSize here, which overrides any value set in its
     * builder, before the base class sends it.
     */
    @Override
    public void sendRequest(XRequest request) {
        if (request.getServiceUuid() == null) {
            request.setServiceUuid(BleUuids.SERVICE_FD50);
            request.setCharacteristicUuid(BleUuids.CHAR_0001_CUSTOM);
        }
        if (request instanceof DeviceCommandRequest) {
            ((DeviceCommandRequest) request).setPacketSize(packetSize);
        }
        super.sendRequest(request);
    }

    /**
     * Starts the auth handshake for a legacy device: a cloud failure ends it with 205206, and a
     * success sends the certificate to the device.
     */
    private void fetchServerCert() {
        L.d(PROTOCOL_TAG, "authIdentityAfterDeviceInfo.");
        cloudApi.fetchServerCert(new Business.ResultListener<SecurityServerCert>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, SecurityServerCert devCertVerify, String s) {
                L.e(PROTOCOL_TAG, " authIdentityAfterDeviceInfo onFailure() called with: getErrorCode = [" + businessResponse.getErrorCode() + "], getErrorMsg = [" + businessResponse.getErrorMsg());
                notifyDeviceInfoError(205206, "AUTH_STEP1_SERVER_ERROR");
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, SecurityServerCert devCertVerify, String s) {
                L.d(PROTOCOL_TAG, "authIdentityAfterDeviceInfo onSuccess: getPublicKey = " + devCertVerify.getPublicKey() + ", getCaSignature = " + devCertVerify.getCaSignature());
                sendServerCert(false, devCertVerify);
            }
        });
    }

    /**
     * Step 1 payload: a flag byte 1 followed by the hex-decoded public key and CA signature, or
     * the single byte 0 when there is no certificate. It arms the device-info timeout, which the
     * case 21 reply cancels, and uses the v4 or legacy session key according to isV4.
     */
    private void sendServerCert(boolean noCert, SecurityServerCert devCertVerify) {
        L.d(PROTOCOL_TAG, "step1SendServerCert noCert:" + noCert);
        handler.sendEmptyMessageDelayed(MSG_FETCH_DEVICE_INFO, DEFAULT_TIMEOUT_MS);
        byte[] random;
        if (!noCert) {
            byte[] cert = new byte[]{1};
            byte[] publicKey = ByteUtils.decodeHex(devCertVerify.getPublicKey());
            byte[] sign = ByteUtils.decodeHex(devCertVerify.getCaSignature());
            List<byte[]> params = new ArrayList<>(3);
            params.add(cert);
            params.add(publicKey);
            params.add(sign);
            random = ByteUtils.concatAll(params);
        } else {
            random = new byte[]{0};
        }

        L.d(PROTOCOL_TAG, "step1SendServerCert() called with: cert = [" + ByteUtils.toHexString(random) + "]");

        byte[] key = null;
        int keyType = 0;
        if (isV4) {
            key = getV4SessionKey();
            keyType = 5;
        } else {
            key = getSessionKey();
            keyType = 2;
        }
        sendRequest(new DeviceCommandRequest.Builder()
                .setCmd(21)
                .setPacketSize(packetSize)
                .setData(random)
                .setDataLength(random.length)
                .setSecretKey(key)
                .setKeyType(keyType)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        notifyDeviceInfoError(205207, "AUTH_STEP1_DEVICE_ERROR");
                    }
                })
                .build());
    }

    /**
     * Step 3 payload: a 0 byte followed by the hex-decoded random from the cloud, sent as command
     * 23 with the key chosen by isV4; the timeout armed here is cancelled by the case 23 reply.
     */
    private void sendServerRandom(String serverRandom) {
        //设备返回的认证结果需要在10s内到
        handler.sendEmptyMessageDelayed(MSG_FETCH_DEVICE_INFO, DEFAULT_TIMEOUT_MS);

        byte[] random = ByteUtils.decodeHex(serverRandom);
        byte[] input = ByteUtils.concat(new byte[]{0}, random);
        L.d(PROTOCOL_TAG, "step3SendServerRandom() called with: input = [" + ByteUtils.toHexString(input) + "]");
        byte[] key = null;
        int keyType = 0;
        if (!isV4) {
            key = getSessionKey();
            keyType = 2;
        } else {
            key = getV4SessionKey();
            keyType = 5;
        }
        sendRequest(new DeviceCommandRequest.Builder()
                .setCmd(23)
                .setPacketSize(packetSize)
                .setData(input)
                .setDataLength(input.length)
                .setSecretKey(key)
                .setKeyType(keyType)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        notifyDeviceInfoError(205211, "AUTH_STEP3_DEVICE_ERROR");
                    }
                })
                .build());
    }

    /**
     * The cloud's answer is kept in serverAuthData for validatePpk in the last step; an empty
     * answer ends the handshake with 205210 instead of sending command 23.
     */
    private void verifyDeviceCertByServer(final String plainRandom) {
        L.d(PROTOCOL_TAG, "step3AuthDeviceCertByServer random:" + plainRandom);
        cloudApi.validateDevCert(plainRandom, deviceCache.devId, new Business.ResultListener<String>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, String s, String s1) {
                L.e(PROTOCOL_TAG, "validateDeviceCertByServer onFailure() called with: getErrorCode = [" + businessResponse.getErrorCode() + "], getErrorMsg = [" + businessResponse.getErrorMsg() + "]");
                notifyDeviceInfoError(205210, "AUTH_STEP3_SERVER_ERROR");
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, String bizResult, String s1) {

                L.d(PROTOCOL_TAG, "validateDeviceCertByServer bizResult:" + bizResult);
                serverAuthData = bizResult;
                if (TextUtils.isEmpty(bizResult)) {
                    notifyDeviceInfoError(205210, "AUTH_STEP3_SERVER_ERROR");
                } else {
                    sendServerRandom(bizResult);
                }
            }
        });
    }

    /**
     * serverAuthData is read as a call argument before it is cleared, so the request still carries
     * it. On cloud success the timeout is cancelled. A true result authenticates the stored device
     * info and then drops the reference; false ends the handshake with 205212.
     */
    private void sendServerEncryptedRandom(String validateResult) {
        L.d(PROTOCOL_TAG, "step4AuthServerCertEncryptData serverEncryptRandom:" + validateResult);

        cloudApi.validatePpk(deviceCache.devId, serverAuthData, validateResult, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean bizResult, String apiName) {
                L.e(PROTOCOL_TAG, "step4AuthServerCertEncryptData onFailure() called with: getErrorCode = [" + businessResponse.getErrorCode() + "], getErrorMsg = [" + businessResponse.getErrorMsg() + "]");
                notifyDeviceInfoError(205212, "AUTH_STEP4_SERVER_ERROR");
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean bizResult, String apiName) {
                L.d(PROTOCOL_TAG, "onSuccess() called wit, bizResult = [" + bizResult + "], apiName = [" + apiName + "]");
                handler.removeMessages(MSG_FETCH_DEVICE_INFO);
                if (bizResult) {
                    sendDeviceInfoAuth(deviceInfo);
                    deviceInfo = null;
                } else {
                    notifyDeviceInfoError(205212, "AUTH_STEP4_SERVER_ERROR");
                }
            }
        });
        serverAuthData = null;
    }

    /**
     * The cloud encrypts the device's random; a failure ends the handshake with 205208 and a
     * success sends command 22.
     */
    private void encryptRandomByServer(String serverRandom) {
        L.d(PROTOCOL_TAG, "step2EncryptDataByServerCert random:" + serverRandom);
        cloudApi.encryptRandom(serverRandom, new Business.ResultListener<SecurityRandomEncrypt>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, SecurityRandomEncrypt securityRandomEncrypt, String s) {
                L.e(PROTOCOL_TAG, " step2EncryptDataByServerCert onFailure() called with: getErrorCode = [" + businessResponse.getErrorCode() + "], getErrorMsg = [" + businessResponse.getErrorMsg() + "]");
                notifyDeviceInfoError(205208, "AUTH_STEP2_SERVER_ERROR");
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, SecurityRandomEncrypt encryptRandom, String s) {
                sendEncryptedCert(encryptRandom);
            }
        });
    }

    /**
     * Step 2 payload: a 0 byte followed by the hex-decoded encrypted random, sent as command 22
     * with the key chosen by isV4; the case 22 reply cancels the timeout armed here.
     */
    private void sendEncryptedCert(SecurityRandomEncrypt encryptRandom) {
        //设备返回的认证结果需要在10s内到
        handler.sendEmptyMessageDelayed(MSG_FETCH_DEVICE_INFO, DEFAULT_TIMEOUT_MS);

        byte[] encryptedRandom = ByteUtils.decodeHex(encryptRandom.getEncryptedVal());
        byte[] input = ByteUtils.concat(new byte[]{0}, encryptedRandom);
        L.d(PROTOCOL_TAG, "step2SendServerCertEncryptData() called with: input = [" + ByteUtils.toHexString(input) + "]");

        byte[] key = null;
        int keyType = 0;
        if (!isV4) {
            key = getSessionKey();
            keyType = 2;
        } else {
            key = getV4SessionKey();
            keyType = 5;
        }
        sendRequest(new DeviceCommandRequest.Builder()
                .setCmd(22)
                .setPacketSize(packetSize)
                .setData(input)
                .setDataLength(input.length)
                .setSecretKey(key)
                .setKeyType(keyType)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        notifyDeviceInfoError(205209, "AUTH_STEP2_DEVICE_ERROR");
                    }
                })
                .build());
    }


    /**
     * Builds the pairing payload: the devId bytes, then either 6 zero bytes or the v4AuthKey
     * bytes, then 22 zero bytes or the device-name bytes padded with zeros to 22. A length byte of
     * 16 or 0 follows, and then, when a certificate is wanted and given, its bytes padded with
     * zeros to 16. For example a 10-byte name gets 12 padding bytes. A name longer than 22 bytes
     * makes the padding size negative, and the array allocation throws.
     */
    @Override
    public void pairDevice2(AuthInfo authInfo, final ResultCallback<PairResult> callback) {
        super.pairDevice2(authInfo, callback);
        byte[] tmpDevId = ByteCodec.toBytes(deviceCache.devId);
        byte[] localKey, deviceId;
        if (authInfo.emptyIdentity) {
            localKey = new byte[6];
            deviceId = new byte[22];
            Arrays.fill(localKey, (byte) 0);
            Arrays.fill(deviceId, (byte) 0);
        } else {
            localKey = ByteCodec.toBytes(deviceCache.v4AuthKey);
            deviceId = ByteCodec.toBytes(deviceCache.deviceName);
        }

        int padding = 22 - deviceId.length;
        byte[] cert = null;

        byte[] certLen = authInfo.withCert ? new byte[]{16} : new byte[]{0};

        if (StringUtils.isNotBlank(authInfo.serverCertHex)) {
            cert = ByteCodec.hexToBytes(authInfo.serverCertHex);
        }

        byte[] paddingBytes = new byte[padding];
        Arrays.fill(paddingBytes, (byte) 0);

        List<byte[]> datas = new ArrayList<>();
        datas.add(tmpDevId);
        datas.add(localKey);
        datas.add(deviceId);
        datas.add(paddingBytes);
        datas.add(certLen);

        if (authInfo.withCert && cert != null) {
            datas.add(cert);
            if (16 > cert.length) {
                byte[] certBytes = new byte[16 - cert.length];
                Arrays.fill(certBytes, (byte) 0);
                datas.add(certBytes);
            }
        }

        byte[] finalData = ByteUtils.concatAll(datas);

        XRequest request;
        // v4Mode encrypts with the v4 session key (type 5), and otherwise with the legacy session
        // key (type 2). The reply is handled in case 1.
        if (authInfo.v4Mode) {
            request = new DeviceCommandRequest.Builder()
                    .setProtocolVersion(0)
                    .setCmd(1)
                    .setData(finalData)
                    .setPacketSize(packetSize)
                    .setDataLength(finalData.length)
                    .setSecretKey(getV4SessionKey())
                    .setKeyType(5)
                    .setTag(new RequestTag(PROTOCOL_TAG))
                    .build();
        } else {
            request = new DeviceCommandRequest.Builder()
                    .setProtocolVersion(0)
                    .setCmd(1)
                    .setData(finalData)
                    .setPacketSize(packetSize)
                    .setDataLength(finalData.length)
                    .setSecretKey(getSessionKey())
                    .setKeyType(2)
                    .setTag(new RequestTag(PROTOCOL_TAG))
                    .build();
        }

        sendRequest(request);
    }


    /**
     * Command 5 with an empty payload; the callback reflects the write, and the device's reply is
     * only logged in case 5.
     */
    @Override
    public void unbindDevice(final ResultCallback<Boolean> callback) {
        sendRequest(new DeviceCommandRequest.Builder()
                .setProtocolVersion(0)
                .setCmd(5)
                .setData(new byte[0])
                .setDataLength(0)
                .setPacketSize(packetSize)
                .setSecretKey(getV4SessionKey())
                .setKeyType(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(PROTOCOL_TAG, "onCommandSuccess() called");
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(PROTOCOL_TAG, "onError: " + e.getMessage());
                        if (callback != null) {
                            callback.onError(205200, "SEND_COMMAND_ERROR");
                        }
                    }
                })
                .build());
    }

    // The names its controller calls.
    @Override
    public void syncDeviceAllDps(ResultCallback<String> callback) { queryDeviceInfo(callback); }

    /**
     * Delegates to startBigDataTransfer, so the same single-channel rule applies.
     */
    @Override
    public void openDataChannel(String transferId, int channelType, DataChannelListener listener) { startBigDataTransfer(transferId, channelType, listener); }

    /**
     * Delegates to handleTimeEvent; only event types 0 and 1 with a Long payload send anything.
     */
    @Override
    public void sendTimeSync(DeviceEvent event, ResultCallback<Boolean> callback) { handleTimeEvent(event, callback); }

    /**
     * Delegates to the byte-array sendNotSupported, which rejects empty input with 205202.
     */
    @Override
    public void sendDataNotSupported(byte[] dpsData, IResultCallback callback) { sendNotSupported(dpsData, callback); }
}
