/*
 * Speaks a BLE command protocol to one device. Every outgoing operation builds a
 * DeviceCommandRequest with a numeric command code, a payload and a key chosen by security level,
 * and sends it through sendRequest. Incoming notifications go from onDataReceived through
 * packetParser into handleResponse and then dealWithResponse, which switches on the reply code to
 * notify listeners, send acknowledgements or start the next step of a multi-step exchange.
 * Activation and firmware update are chains in which device replies trigger further requests, with
 * otaSession and dpConfig carrying state between steps. Keys are derived from deviceCache on each
 * call, so the cached fields must be filled before a level that needs them is used.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.ble.core.bean.WiFiDevInfo;
import com.tuya.sdk.ble.core.packet.bean.DataTransferRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceInfoRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceNetStatusRep;
import com.tuya.sdk.ble.core.packet.bean.DeviceStatusSendRep;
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
import com.tuya.sdk.ble.core.packet.bean.SendDevActivateInfoRep;
import com.tuya.sdk.ble.core.packet.bean.SendWiFiInfoRep;
import com.tuya.sdk.ble.core.packet.bean.StatusDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.StatusTimeDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.Time1ReqRep;
import com.tuya.sdk.ble.core.packet.bean.Time2ReqRep;
import com.tuya.sdk.ble.core.packet.bean.TimeDpsReportRep;
import com.tuya.sdk.ble.core.packet.bean.UnbindRep;
import com.tuya.sdk.ble.core.packet.bean.WiFiConfigResultRep;
import com.tuya.sdk.ble.core.packet.bean.WiFiDevInfoRep;
import com.tuya.sdk.ble.service.request.XRequest;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class P2SecurityDelegate extends AbsProtocolDelegate implements BleDelegate {
    public static final String TAG2 = "tyble_P2SecurityDelegate";
    /**
     * Created by startOta and read by every OTA reply branch in dealWithResponse, so OTA reply
     * handling relies on startOta having run first.
     */
    public OtaSession otaSession;

    /**
     * Payload for the activation command (code 27). Set by sendDeviceActivatedInfo and reused as
     * is when the device asks for a resend.
     */
    public DpsPacket dpConfig;
    /**
     * Parses every notification passed to onDataReceived. A null result means the bytes produced
     * no Ret, and they are dropped.
     */
    public PacketParser packetParser = new PacketParser(this);

    public P2SecurityDelegate(BleDeviceContext context) {
        super(context);
    }

    /**
     * Level-1 key: the hex baseKey from deviceCache decoded to bytes, or an empty array when
     * baseKey is null or empty. It is also the base of key 2 when useBaseKey is set.
     */
    private byte[] getSecretKey12() {
        L.i(TAG2, "getSecretKey1() called");
        if (!TextUtils.isEmpty(deviceCache.baseKey)) {
            return ByteCodec.hexToBytes(deviceCache.baseKey);
        }
        return new byte[]{};
    }

    /**
     * Dispatches a parsed reply by its command code, and unlisted codes get no action. The 327xx
     * codes are device reports or requests whose sn is echoed back in the answer. Each branch
     * checks the Reps subtype first, so a reply blanked by handleResponse takes the failure path
     * or does nothing.
     */
    private void dealWithResponse(Ret ret) {
        L.i(TAG2, "dealWithResponse: ret" + ret);
        switch (ret.code) {
            //设备信息
            case 0:
                // Reply to the code-0 request sent by fetchDeviceInfo.
                if (ret.reps instanceof DeviceInfoRep) {
                    handleDeviceInfo(((DeviceInfoRep) ret.reps));
                }
                break;
            //绑定
            case 1:
                // bindStatus becomes PairResult.success. onPairSuccess is called whatever
                // bindStatus is, so the caller must read success.
                if (ret.reps instanceof PairRep) {
                    PairResult pairResult = new PairResult();
                    pairResult.success = ((PairRep) ret.reps).bindStatus;
                    onPairSuccess(pairResult);
                }
                break;
            //解绑
            case 5:
                if (ret.reps instanceof UnbindRep) {
                    UnbindRep rep = (UnbindRep) ret.reps;
                    L.i(TAG2, "dealWithResponse:FUN_SENDER_UNBIND, unbindRet = " + rep.status);
                }
                break;
            //重置
            case 6:
                if (ret.reps instanceof ResetRep) {
                    ResetRep rep = (ResetRep) ret.reps;
                    L.i(TAG2, "dealWithResponse:FUN_SENDER_DEVICE_RESET, resetRet = " + rep.status);
                }
                break;
            case 2:
                // Replies to publishDps, syncDeviceAllDps and sendNotSupported are only logged
                // here; their callbacks were settled when the command itself succeeded.
                if (ret.reps instanceof DpsSendRep) {
                    L.i(TAG2, "dealWithResponse:FUN_SENDER_DPS, sendDpsRet = " + ((DpsSendRep) ret.reps).status);
                }
                break;
            case 3:
                if (ret.reps instanceof DeviceStatusSendRep) {
                    L.d(TAG2, "dealWithResponse:FUN_SENDER_DEVICE_STATUS, statusQueryRet = " + ((DeviceStatusSendRep) ret.reps).status);
                }
                break;
            //接收
            case 32769:
                // The ack goes out before the data is forwarded. A reply of any other type still
                // gets an ack with result code 1, so the device is answered in both branches.
                if (ret.reps instanceof DpsReportRep) {
                    sendReportAck(32769, ret.sn, true);
                    DpsReportRep rep = (DpsReportRep) ret.reps;
                    sendStatusDpsReport(rep.flag, 0, rep.bleDpResponseBean);
                } else {
                    sendReportAck(32769, ret.sn, false);
                }
                break;
            case 32771:
                if (ret.reps instanceof TimeDpsReportRep) {
                    sendReportAck(32771, ret.sn, true);
                    TimeDpsReportRep rep = (TimeDpsReportRep) ret.reps;
                    sendStatusDpsReport(rep.flag, rep.dpTime, rep.bleDpResponseBean);
                } else {
                    sendReportAck(32771, ret.sn, false);
                }
                break;
            case 32772:
                // Status reports are acked only when parsed, and the ack echoes the report's rsnh,
                // rshl and flag. A mismatched type sends nothing.
                if (ret.reps instanceof StatusDpsReportRep) {
                    StatusDpsReportRep rep = (StatusDpsReportRep) ret.reps;
                    sendStatusReportAck(32772, ret.sn, true, rep.rsnh, rep.rshl, rep.flag);
                    sendStatusDpsReport(rep.flag, 0, rep.bleDpResponseBean);
                }
                break;
            case 32773:
                if (ret.reps instanceof StatusTimeDpsReportRep) {
                    StatusTimeDpsReportRep rep = (StatusTimeDpsReportRep) ret.reps;
                    sendStatusReportAck(32773, ret.sn, true, rep.rsnh, rep.rshl, rep.flag);
                    sendStatusDpsReport(rep.flag, rep.dpTime, rep.bleDpResponseBean);
                }
                break;
            //时钟同步请求
            case 32785:
                if (ret.reps instanceof Time1ReqRep) {
                    // Time requests are not answered here. They go to connectionListener as
                    // DeviceEvent type 0 (code 32785) or type 1 (code 32786) with the device's sn,
                    // and the answer is sent later through sendTimeSync, which maps the type back.
                    // With no listener the request gets no answer.
                    if (connectionListener != null) {
                        DeviceEvent connectEvent = new DeviceEvent(ret.sn, 0);
                        connectionListener.onDeviceEvent(connectEvent);
                    }
                }
                break;
            case 32786:
                if (ret.reps instanceof Time2ReqRep) {
                    if (connectionListener != null) {
                        DeviceEvent connectEvent = new DeviceEvent(ret.sn, 1);
                        connectionListener.onDeviceEvent(connectEvent);
                    }
                }
                break;
            //Ota
            case 12:
                if (ret.reps instanceof OTAStartRep) {
                    OTAStartRep rep = (OTAStartRep) ret.reps;
                    // The update goes ahead only when the device allows it and reports OTA version
                    // 3; otherwise it fails with 205214. maxLimit is stored in the session before
                    // the file info request goes out.
                    if (rep.allowUpdate && rep.otaVersion == 3) {
                        otaSession.setMaxLimit(rep.maxLimit);
                        sendOtaUpgrade();
                    } else {
                        onOtaError2(205214, "FUN_SENDER_OTA_START");
                    }
                }
                break;
            case 13:
                if (ret.reps instanceof OTAFileRep) {
                    OTAFileRep rep = (OTAFileRep) ret.reps;
                    // State 0 means the device accepted the file info. parseFileRep yields the
                    // offset that is sent next as code 14.
                    if (rep.state == 0) {
                        sendOtaOffset(otaSession.parseFileRep(rep));
                    } else {
                        onOtaError2(205214, "FUN_SENDER_OTA_FILE");
                    }
                }
                break;
            case 14:
                if (ret.reps instanceof OTAOffsetRep) {
                    // The device's offset goes into the session before sendOtaData asks the
                    // session for the next packet.
                    otaSession.setOffset(((OTAOffsetRep) ret.reps).offset);
                    sendOtaData();
                }
                break;
            case 15:
                if (ret.reps instanceof OTASendRep) {
                    // Each acknowledged packet with state 0 triggers the next one. The chain ends
                    // in sendOtaData when the session has no more packets and code 16 goes out.
                    if (((OTASendRep) ret.reps).state == 0) {
                        sendOtaData();
                    } else {
                        onOtaError2(205214, "FUN_SENDER_OTA_UPGRADE");
                    }
                }
                break;
            case 16:
                if (ret.reps instanceof OTAResultRep) {
                    // Result for the whole update: state 0 reports success with PROTOCOL_TYPE, and
                    // any other state fails with 205214.
                    if (((OTAResultRep) ret.reps).state == 0) {
                        onOtaSuccess(OtaProtocol.PROTOCOL_TYPE);
                    } else {
                        onOtaError2(205214, "TY_LOG_MSG_RESULT_FAIL");
                    }
                }
                break;
            //在线数据交互
            case 35:
                if (ret.reps instanceof DataTransferRep) {
                    dispatchReceivedData(((DataTransferRep) ret.reps).value);
                }
                break;
            case 34:
                // The code-34 result type goes to deviceListener.onWifiConfigResult. With no
                // listener it is dropped.
                if (ret.reps instanceof WiFiConfigResultRep) {
                    int type = ((WiFiConfigResultRep) ret.reps).type;
                    if (deviceListener != null) {
                        deviceListener.onWifiConfigResult(type);
                    }
                }
                break;
            case 33:
                if (ret.reps instanceof SendWiFiInfoRep) {
                    boolean status = ((SendWiFiInfoRep) ret.reps).status;
                    L.d(TAG2, "dealWithResponse:FUN_SENDER_WIFI_INFO, sendStatus = " + status);
                    // Code 33 answers sendActivateInfo, and its status goes straight to
                    // notifyActivateSuccess.
                    notifyActivateSuccess(status);
                }
                break;
            case 26:
                if (ret.reps instanceof WiFiDevInfoRep) {
                    L.d(TAG2, "dealWithResponse:FUN_SENDER_WIFI_INFO, WiFiDevInfoRep:"+ JSONObject.toJSONString(ret.reps));
                    onWifiDeviceInfoSuccess(((WiFiDevInfoRep) ret.reps));
                }
                break;
            case 28:
                if (ret.reps instanceof SendWiFiInfoRep) {
                    boolean status = ((SendWiFiInfoRep) ret.reps).status;
                    L.d(TAG2, "dealWithResponse:FUN_SENDER_WIFI_INFO_2, sendStatus = " + status);
                    // Code 28 answers sendActivateInfoWithToken, and its status goes to
                    // notifyWifiInfoSuccess.
                    notifyWifiInfoSuccess(status);
                }
                break;
            case 27:
                if (ret.reps instanceof SendDevActivateInfoRep) {
                    int status = ((SendDevActivateInfoRep) ret.reps).status;
                    L.d(TAG2, "dealWithResponse:FUN_SENDER_DEVICE_ACTIVATE_INFO, status = " + status);
                    // Status 0 finishes activation. Status 1 sends the same dpConfig payload
                    // again, which also rearms the timeout. Statuses 2 and 3 fail with their own
                    // codes. Any other value gets no action, leaving the MSG_DEVICE_ACTIVATED
                    // timeout pending.
                    if (status == 0) {
                        notifyDeviceActivatedSuccess();
                    } else if (status == 1) {
                        sendDevActivateInfo();
                    } else if (status == 2) {
                        notifyDeviceActivatedError(205226,
                                "SEND_DEV_ACTIVATE_INFO_SUBCONTRACT_ERROR");
                    } else if (status == 3) {
                        notifyDeviceActivatedError(205227,
                                "SEND_DEV_ACTIVATE_INFO_UNKNOWN_ERROR");
                    }
                }
                break;
            case 30:
                // Captured before the branch because the ack sent after it reports this value
                // whether or not the status could be parsed.
                boolean success = ret.reps.success();

                if (!ret.reps.success()) {
                    L.e(TAG2, "dealWithResponse:FUN_RECEIVE_NET_STATUS parse error " + ret);
                } else {
                    // Network status goes to connectionListener as a DeviceEvent of type 2 that
                    // carries the status int.
                    if (ret.reps instanceof DeviceNetStatusRep) {
                        DeviceNetStatusRep rep = (DeviceNetStatusRep) ret.reps;
                        int status = rep.status;
                        L.i(TAG2, "handlerBusinessRet:FUN_RECEIVE_NET_STATUS =  status =  " + status);
                        if (connectionListener != null) {
                            DeviceEvent event = new DeviceEvent(ret.sn, 2);
                            event.setData(status);
                            connectionListener.onDeviceEvent(event);
                        }
                    }


                }

                // Sent on both paths, so the device receives a code-30 ack with result 0 on
                // success and 1 otherwise.
                sendNetStatusAck(ret.sn, success);
                break;
        }
    }

    /**
     * Key 3: hex extraKey decoded to bytes, or empty when unset. getSecretKey does not reach it;
     * only fetchDeviceInfo uses it, as the second key of a level-1 request.
     */
    private byte[] getSecretKey3() {
        if (!TextUtils.isEmpty(deviceCache.extraKey)) {
            return ByteCodec.hexToBytes(deviceCache.extraKey);
        }
        return new byte[]{};
    }

    /**
     * Key 2 derives from key 1, or from the local key when useBaseKey is false, concatenated with
     * the device's srand. It is empty unless both srand and the local key are set.
     */
    private byte[] getSecretKey22() {
        L.i(TAG2, "getSecretKey2() called");
        if (deviceCache.srand != null && deviceCache.localKey != null) {
            byte[] secretKey1;
            if (deviceCache.useBaseKey) {
                secretKey1 = getSecretKey12();
            } else {
                // Without useBaseKey, a key is first derived from the bytes of the local key
                // string, and that result is combined with srand.
                secretKey1 = AesCodec.deriveKey(deviceCache.localKey.getBytes());
            }
            return AesCodec.deriveKey(CipherUtils.concat(secretKey1, deviceCache.srand));
        }
        return new byte[]{};
    }

    /**
     * Key 4 derives from activeKey alone, without srand.
     */
    private byte[] getSecretKey42() {
        L.i(TAG2, "getSecretKey4() called");
        if (TextUtils.isEmpty(deviceCache.activeKey)) {
            return new byte[]{};
        }
        byte[] bKey = ByteCodec.stringToBytes(deviceCache.activeKey);
        return AesCodec.deriveKey(bKey);
    }

    /**
     * Drives the data phase of an update. Progress is reported before each step, and the session's
     * nextPacket picks the path. A packet goes out as code 15. A null return means all data has
     * been sent, so code 16 with the OTA type asks the device for the final result. Each code-15
     * reply with state 0 calls back into this method.
     */
    private void sendOtaData() {
        onOtaProgress(otaSession.getPercent()); // 通知当前传输进度
        L.d(TAG2, "[send] sendOTAData3"
                + " percent = " + otaSession.getPercent() + "%, index = " + otaSession.getIndex());

        byte[] data = otaSession.nextPacket();
        if (data != null) {
            XRequest req = new DeviceCommandRequest.Builder().
                    setSn(0).setCode(15).
                    setData(data).
                    setLength(data.length).
                    setSecretKey(getSecretKey(5)).
                    setSecurityLevel(5).setCallback(new RequestTag(TAG2)).build();
            // Flags the request as an OTA packet for the request layer, unlike the code-16 request
            // below.
            req.setOtaPacket(true);
            sendRequest(req);
        } else {
            byte[] data1 = {(byte) otaSession.getOtaType()};
            XRequest req = new DeviceCommandRequest.Builder().
                    setSn(0).setCode(16).
                    setData(data1).
                    setLength(data1.length).
                    setSecretKey(getSecretKey(5)).
                    setSecurityLevel(5).setCallback(new RequestTag(TAG2)).build();
            sendRequest(req);
        }
    }

    /**
     * Key 5 derives from activeKey concatenated with srand. It is empty if either one is
     * missing.
     */
    private byte[] getSecretKey52() {
        L.i(TAG2, "getSecretKey5() called");
        if (!TextUtils.isEmpty(deviceCache.activeKey) && deviceCache.srand != null) {
            byte[] bKey = ByteCodec.stringToBytes(deviceCache.activeKey);
            byte[] secretKey5 = CipherUtils.concat(bKey, deviceCache.srand);
            return AesCodec.deriveKey(secretKey5);
        }
        return new byte[]{};
    }

    /**
     * Sends the file info built by the session as code 13. The device's reply carries the state,
     * and parseFileRep turns it into the starting offset.
     */
    private void sendOtaUpgrade() {
        byte[] data = otaSession.buildFileInfo(OtaProtocol.FILE_TYPE);
        XRequest req = new DeviceCommandRequest.Builder().
                setSn(0).setCode(13).
                setData(data).
                setLength(data.length).
                setSecretKey(getSecretKey(5)).
                setSecurityLevel(5).setCallback(new RequestTag(TAG2)).build();
        sendRequest(req);
    }

    /**
     * Maps a security level to its key. Only levels 1, 2, 4 and 5 are handled, and any other level
     * returns null. Level 3's key is reached only through getSecretKey3.
     */
    @Override
    public byte[] getSecretKey(int level) {
        if (level == 5)
            return getSecretKey52();
        else if (level == 2)
            return getSecretKey22();
        else if (level == 4)
            return getSecretKey42();
        else if (level == 1)
            return getSecretKey12();
        return null;
    }

    @Override
    public void syncDeviceAllDps(ResultCallback<String> callback) {
        L.d(TAG2, "syncDeviceAllDps: ");
        // Code 3 with an empty payload. The callback only reports that the command was sent, and
        // its empty string carries no data.
        sendRequest(new DeviceCommandRequest.Builder()
                .setSn(0)
                .setCode(3)
                .setData("".getBytes())
                .setLength(0)
                .setSecretKey(getSecretKey(5))
                .setSecurityLevel(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onCommandSuccess() {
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

    @Override
    public void fetchWifiDevInfo(ResultCallback<WiFiDevInfo> callback) {
        // Requests Wi-Fi device info with code 26 under key 2. The result arrives as the code-26
        // reply and goes to onWifiDeviceInfoSuccess; only a send failure is reported from here, as
        // 205221.
        super.fetchWifiDevInfo(callback);
        byte[] secretKey2 = getSecretKey(2);
        sendRequest(new DeviceCommandRequest.Builder()
                .setSn(0)
                .setCode(26)
                .setData(new byte[]{})
                .setLength(0)
                .setSecretKey(secretKey2)
                .setSecurityLevel(2)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG2, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG2, "onError: " + e.getMessage());
                        notifyWifiDeviceInfoError(205221, "BLE_SEND_ERROR");
                    }
                })
                .build());
    }

    /**
     * The payload is one byte, 0 for success and 1 for failure, sent with the device's own sn so
     * the ack pairs with the report.
     */
    private void sendNetStatusAck(int sn, boolean success) {
        byte[] status = {success ? (byte) 0 : 1};
        byte secretKey5[] = getSecretKey52();
        sendRequest(new DeviceCommandRequest.Builder()
                .setSn(sn)
                .setCode(30)
                .setData(status)
                .setLength(status.length)
                .setSecretKey(secretKey5)
                .setSecurityLevel(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG2, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG2, "onError: " + e.getMessage());
                    }
                })
                .build());
    }

    @Override
    public void unbindDevice(ResultCallback<Boolean> callback) {
        // The callback fires once the code-5 command is sent. The device's unbind status only
        // reaches the log in dealWithResponse.
        sendRequest(new DeviceCommandRequest.Builder()
                .setSn(0)
                .setCode(5)
                .setData(new byte[]{})
                .setLength(0)
                .setSecretKey(getSecretKey(5))
                .setSecurityLevel(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG2, "onCommandSuccess() called");
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG2, "unbindDevice onError: " + e.getMessage());
                        if (callback != null) {
                            callback.onError(205200, "SEND_COMMAND_ERROR");
                        }
                    }
                })
                .build());
    }

    @Override
    public RequestConfigBuilder createPacketBuilder() {
        // Connection config: two service and characteristic pairs, a 40000 ms (40 s) timeout, and
        // this delegate registered as both the config observer and the connect callback.
        return new RequestConfigBuilder.Builder()
                .setMac(mac)
                .setPrimaryItem(new ConfigItem.ConfigItemSpec(BleUuids.SERVICE_1910, BleUuids.CHAR_2B11))
                .setSecondaryItem(new ConfigItem.ConfigItemSpec(BleUuids.SERVICE_1910_B, BleUuids.CHAR_2B10))
                .setConfigObserver(this)
                .setTimeout(40000L)
                .setEventId(ConnectEvents.SECONDARY_EVENT_ID)
                .setConnectCallback(this)
                .build();
    }


    /**
     * First step of an update: code 12 with a one-byte protocol type. The device's reply decides
     * in dealWithResponse whether the chain goes on.
     */
    public void sendOtaStart() {
        byte[] data = {(byte) OtaProtocol.PROTOCOL_TYPE};
        XRequest request = new DeviceCommandRequest.Builder()
                .setSn(0)
                .setCode(12)
                .setData(data)
                .setLength(data.length)
                .setSecretKey(getSecretKey(5))
                .setSecurityLevel(5)
                .setCallback(new RequestTag(TAG2))
                .build();
        sendRequest(request);
    }

    /**
     * Resends are allowed. Removing any pending MSG_DEVICE_ACTIVATED first keeps a single timeout
     * armed, and it restarts at DEFAULT_TIMEOUT_MS on each send. dpConfig must be set beforehand,
     * which sendDeviceActivatedInfo does.
     */
    public void sendDevActivateInfo() {
        handler.removeMessages(MSG_DEVICE_ACTIVATED);
        handler.sendEmptyMessageDelayed(MSG_DEVICE_ACTIVATED, DEFAULT_TIMEOUT_MS);
        byte[] dataContent = dpConfig.toBytes();
        byte secretKey2[] = getSecretKey(2);
        sendRequest(new DeviceCommandRequest.Builder()
                .setSn(0)
                .setCode(27)
                .setData(dataContent)
                .setLength(dataContent.length)
                .setSecretKey(secretKey2)
                .setSecurityLevel(2)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG2, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG2, "onError: " + e.getMessage());
                        notifyDeviceActivatedError(205221, "BLE_SEND_ERROR");
                    }
                })
                .build());
    }

    @Override
    public void onDataReceived(UUID serviceID, UUID uuid, byte[] value) {
        // The service and characteristic ids are not used, so data from every characteristic goes
        // through the same parser.
        Ret ret = packetParser.parse(value);
        if (ret != null) {
            handleResponse(ret);
        }
    }

    /**
     * The payload is the one-byte OTA type followed by the bytes of intToBytes(offset).
     */
    private void sendOtaOffset(int offset) {
        byte[] data = {(byte) otaSession.getOtaType()};
        byte[] offsetBytes = CipherUtils.concat(data, ByteCodec.intToBytes(offset));
        XRequest req = new DeviceCommandRequest.Builder().
                setSn(0).setCode(14).
                setData(offsetBytes).
                setLength(offsetBytes.length).
                setSecretKey(getSecretKey(5)).
                setSecurityLevel(5).setCallback(new RequestTag(TAG2)).build();
        sendRequest(req);
    }

    /**
     * A reply whose Reps reports failure is replaced with a bare Reps, so no typed branch in
     * dealWithResponse matches it. Report codes 32769 and 32771 then still send a failure ack, and
     * code 30 still sends its ack.
     */
    public void handleResponse(Ret ret) {
        Reps reps = ret.reps;
        if (!reps.success()) {
            L.e(TAG2, "onReceiveData: not success  = " + reps);
            ret.reps = new Reps();
        }
        dealWithResponse(ret);
    }

    @Override
    public void fetchDeviceInfo(ConnectParams param, ResultCallback<DeviceInfo> callback) {
        super.fetchDeviceInfo(param, callback);
        byte secretKey1[] = null;
        byte secretKey_3[] = null;
        int level_use = -1;
        // With an active key the request uses key 4 at level 4 and no second key. Otherwise it
        // uses key 1 at level 1, with key 3 as the second key. The reply arrives as code 0 and
        // goes to handleDeviceInfo.
        if (param.useActiveKey) {
            secretKey1 = getSecretKey42();
            level_use = 4;
        } else {
            secretKey1 = getSecretKey12();
            secretKey_3 = getSecretKey3();
            level_use = 1;
        }
        byte[] data = new byte[]{};
        DeviceCommandRequest.Builder builder = new DeviceCommandRequest.Builder()
                .setSn(0)
                .setCode(0)
                .setData(data)
                .setLength(data.length)
                .setSecretKey(secretKey1)
                .setSecondKey(secretKey_3)
                .setSecurityLevel(level_use)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG2, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        notifyDeviceInfoError(205204, "FETCH_DEVICE_INFO_ERROR");
                    }
                });
        sendRequest(builder
                .build());
    }

    @Override
    public void sendActivateInfoWithToken(Map<String, String> activateMap, ResultCallback<Boolean> callback) {
        super.sendActivateInfoWithToken(activateMap, callback);
        // The map is serialised to JSON, converted to bytes and followed by one zero byte. It goes
        // out as code 28 under key 5.
        byte[] infoData = ByteUtils3.toBytes(JSON.toJSONString(activateMap));
        byte[] mix = new byte[]{0};
        byte[] data = CipherUtils.concat(infoData, mix);

        XRequest request = new DeviceCommandRequest.Builder()
                .setSn(0)
                .setCode(28)
                .setData(data)
                .setLength(data.length)
                .setSecretKey(getSecretKey(5))
                .setSecurityLevel(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG2, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG2, "onError: " + e.getMessage());
                        notifyWifiInfoError(205200, "SEND_COMMAND_ERROR");
                    }
                })
                .build();
        sendRequest(request);
    }

    @Override
    public void pairDevice2(AuthInfo param, ResultCallback<PairResult> callback) {
        super.pairDevice2(param, callback);
        L.d(TAG2, "pairDevice() called with: param = [" + param + "], response = [" + callback + "]");
        // The active-key path pairs at level 5 with key 5, and the other path at level 2 with key
        // 2. Key 5 is empty without activeKey and srand, and key 2 is empty without srand and
        // localKey.
        int level = param.useActiveKey ? 5 : 2;
        byte[] secretKey = param.useActiveKey ? getSecretKey52() : getSecretKey22();
        byte[] uuidData = ByteCodec.stringToBytes(param.uuid);
        byte[] productIdData;
        byte[] authKeyData;
        // With emptyAuth set, the login key and the device id go out as 6 and 22 zero bytes. The
        // padding then comes out to length 0.
        if (param.emptyAuth) {
            productIdData = new byte[6];
            authKeyData = new byte[22];
            Arrays.fill(productIdData, (byte) 0x00);
            Arrays.fill(authKeyData, (byte) 0x00);
        } else {
            productIdData = ByteCodec.stringToBytes(param.loginKey); // 6
            authKeyData = ByteCodec.stringToBytes(param.devId); // <=22
        }
        byte[] emptyData = new byte[22 - authKeyData.length];
        Arrays.fill(emptyData, (byte) 0x00);
        // The payload is uuid, then the login key, then the device id, then zero padding, so the
        // device id field always spans 22 bytes. For example, a 16-byte id gets 6 padding bytes. An
        // id longer than 22 bytes makes the padding array length negative and throws.
        List<byte[]> dataList = new ArrayList<>();
        dataList.add(uuidData);
        dataList.add(productIdData);
        dataList.add(authKeyData);
        dataList.add(emptyData);

        byte[] data = CipherUtils.concatAll(dataList);
        XRequest request = new DeviceCommandRequest.Builder()
                .setSn(0)
                .setCode(1)
                .setData(data)
                .setLength(data.length)
                .setSecretKey(secretKey)
                .setSecurityLevel(level)
                .setCallback(new RequestTag(TAG2))
                .build();
        // The code-1 reply carries bindStatus into onPairSuccess; the callback passed here is
        // handed to super.pairDevice2.
        sendRequest(request);
    }

    @Override
    public void publishDps(DpsParams.DpsCommandData dpsData, ResultCallback<Boolean> callback) {
        L.d(TAG2, "publishDps: ");
        // Null lists or an empty id list fail with 205203 before any encoding or sending.
        if (dpsData.dpIds == null || dpsData.dpTypes == null || dpsData.dpValues == null || dpsData.dpIds.size() == 0) {
            L.e(TAG2, "sendDps dpIdList is empty");
            if (null != callback) {
                callback.onError(205203, "DPS_IS_INVALID");
            }
            return;
        }
        // encodeDps packs the ids, types and values into the code-2 payload. The callback reports
        // the send, and the device's code-2 status is only logged.
        byte[] data = AesCodec.encodeDps(
                dpsData.dpIds,
                dpsData.dpTypes,
                dpsData.dpValues);

        XRequest request = new DeviceCommandRequest.Builder()
                .setSn(0)
                .setCode(2)
                .setData(data)
                .setLength(data.length)
                .setSecretKey(getSecretKey(5))
                .setSecurityLevel(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG2, "onCommandSuccess() called");
                        if (null != callback) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG2, "publishDps onError: " + e.getMessage());
                        if (null != callback) {
                            callback.onError(205200, "SEND_COMMAND_ERROR");
                        }
                    }
                }).build();
        sendRequest(request);
    }


    @Override
    public void sendActivateInfo(Map<String, String> activateMap, ResultCallback<Boolean> callback) {
        super.sendActivateInfo(activateMap, callback);
        // Same JSON-plus-zero-byte payload as sendActivateInfoWithToken, but sent as code 33 under
        // key 2 at level 2.
        byte[] infoData = ByteUtils3.toBytes(JSON.toJSONString(activateMap));
        int level = 2;
        byte[] mix = {0};
        byte[] data = CipherUtils.concat(infoData, mix);
        XRequest request = new DeviceCommandRequest.Builder()
                .setSn(0)
                .setCode(33)
                .setData(data)
                .setLength(data.length)
                .setSecretKey(getSecretKey(2))
                .setSecurityLevel(level)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG2, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG2, "onError: " + e.getMessage());
                        notifyActivateInfoError(205200, "SEND_COMMAND_ERROR");
                    }
                })
                .build();
        sendRequest(request);
    }

    @Override
    public void sendDeviceActivatedInfo(Map<String, Object> dpsMap, int preDp, ResultCallback<Boolean> callback) {
        super.sendDeviceActivatedInfo(dpsMap, preDp, callback);
        // The dp payload is stored in dpConfig before sending, so a status-1 reply can resend the
        // same bytes.
        dpConfig = new DpsPacket.Builder()
                .setPreDp(preDp)
                .setDps(dpsMap)
                .build();
        sendDevActivateInfo();
    }

    /**
     * Answers a code-32785 request with the same code and sn. The timestamp is left-padded with
     * zeros to 13 digits, so 123456789 becomes "0000123456789", and values of 13 digits or more
     * are unchanged. The ASCII digits are followed by the bytes of KeyProvider.getKey().
     */
    private void sendTimeSyncRequest(long timestamp, int sn) {
        String timeStr = String.valueOf(timestamp);
        StringBuilder builder = new StringBuilder(timeStr);
        for (int i = timeStr.length(); i < 13; i++) {
            builder.insert(0, "0");
        }
        byte[] timeData = AsciiUtils.toBytes(builder.toString());
        byte[] mix = ByteCodec.hexToBytes(KeyProvider.getKey());
        byte[] data = CipherUtils.concat(timeData, mix);

        XRequest request = new DeviceCommandRequest.Builder()
                .setSn(sn)
                .setCode(32785)
                .setData(data)
                .setLength(data.length)
                .setSecretKey(getSecretKey(5))
                .setSecurityLevel(5).setCallback(new RequestTag(TAG2)).build();
        sendRequest(request);
    }


    @Override
    public void setAvailable(boolean isAvailable) {
        // The payload is a single zero byte whatever isAvailable is. The flag only selects key 5
        // at level 5 or key 2 at level 2 for code 34.
        byte[] data = {(byte) 0};
        XRequest request = new DeviceCommandRequest.Builder()
                .setSn(0)
                .setCode(34)
                .setData(data)
                .setLength(data.length)
                .setSecretKey(getSecretKey(isAvailable ? 5 : 2))
                .setSecurityLevel(isAvailable ? 5 : 2)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG2, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG2, "onError: " + e.getMessage());
                    }
                })
                .build();
        sendRequest(request);
    }

    /**
     * Ack for a status report: rsnh, rshl, the low byte of flag, then the result code (0 ok, 1
     * failed), sent under the report's own code and sn.
     */
    private void sendStatusReportAck(int cmd, int sn, boolean status, byte rsnh, byte rshl, int flag) {
        byte resultCode = status ? (byte) 0 : (byte) 1;
        byte[] result = {rsnh, rshl, (byte) flag, resultCode};
        XRequest request = new DeviceCommandRequest.Builder()
                .setSn(sn)
                .setCode(cmd)
                .setData(result)
                .setLength(result.length)
                .setSecretKey(getSecretKey(5))
                .setSecurityLevel(5)
                .setCallback(new RequestTag(TAG2))
                .build();
        sendRequest(request);
    }

    /**
     * Ack for a plain report: one result byte, 0 ok and 1 failed, sent under the report's code and
     * sn.
     */
    private void sendReportAck(int cmd, int sn, boolean status) {
        byte resultCode = status ? (byte) 0 : (byte) 1;
        byte[] result = {resultCode};
        XRequest request = new DeviceCommandRequest.Builder()
                .setSn(sn)
                .setCode(cmd)
                .setData(result)
                .setLength(result.length)
                .setSecretKey(getSecretKey(5))
                .setSecurityLevel(5)
                .setCallback(new RequestTag(TAG2))
                .build();
        sendRequest(request);
    }


    @Override
    public boolean needsRetry() {
        return true;
    }

    @Override
    public void startOta(ConnectConfig config, OtaCallback callback) {
        super.startOta(config, callback);
        // A new session replaces any earlier one before code 12 goes out, so each update starts
        // from config.key and config.version.
        otaSession = new OtaSession(OtaProtocol.PROTOCOL_TYPE, config.key, config.version);
        sendOtaStart();
    }

    @Override
    public void resetDevice(ResultCallback<Boolean> callback) {
        // Code 6 with an empty payload. The callback fires on a successful send, and the device's
        // reset status is only logged.
        sendRequest(new DeviceCommandRequest.Builder()
                .setSn(0)
                .setCode(6)
                .setData(new byte[]{})
                .setSecretKey(getSecretKey(5))
                .setSecurityLevel(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onCommandSuccess() {
                        L.d(TAG2, "onCommandSuccess() called");
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG2, "resetDevice onError: " + e.getMessage());
                        if (callback != null) {
                            callback.onError(205200, "SEND_COMMAND_ERROR");
                        }
                    }
                })
                .build());
    }

    @Override
    public void sendTimeSync(DeviceEvent event, ResultCallback<Boolean> callback) {
        // 类型0对应时间请求1，类型1对应时间请求2
        if (event.getType() == 0) {
            // Events whose data is not a Long are ignored, and the device's time request then gets
            // no answer.
            if (event.getData() instanceof Long) {
                sendTimeSyncRequest((long) event.getData(), event.getSn());
            }
        } else if (event.getType() == 1) {
            if (event.getData() instanceof Long) {
                sendTimeSyncAck((long) event.getData(), event.getSn());
            }
        }

    }

    /**
     * Builds the 7-byte answer to code 32786, sent under the device's sn. Subtracting the default
     * zone's offset makes the local calendar fields show the UTC time of the timestamp: in a +8 h
     * zone, 16:00 local becomes 08:00. The year is stored minus 2000 so it fits a byte, the month
     * is moved from Calendar's 0-based value (January gives 1), and the weekday is shifted so
     * Sunday is 0 and Saturday 6.
     */
    private void sendTimeSyncAck(long timestamp, int sn) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        TimeZone timeZone = TimeZone.getDefault();
        int offset = timeZone.getOffset(timestamp);
        calendar.add(Calendar.MILLISECOND, -offset);
        byte[] timeData = new byte[7];
        timeData[0] = (byte) (calendar.get(Calendar.YEAR) - 2000);
        timeData[1] = (byte) (calendar.get(Calendar.MONTH) + 1);
        timeData[2] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        timeData[3] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        timeData[4] = (byte) calendar.get(Calendar.MINUTE);
        timeData[5] = (byte) calendar.get(Calendar.SECOND);
        timeData[6] = (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1);

        // The bytes of KeyProvider.getKey() follow the seven time bytes, the same trailer as in
        // sendTimeSyncRequest.
        byte[] key = ByteCodec.hexToBytes(KeyProvider.getKey());
        byte[] data = CipherUtils.concat(timeData, key);
        XRequest request = new DeviceCommandRequest.Builder()
                .setSn(sn)
                .setCode(32786)
                .setData(data)
                .setLength(data.length)
                .setSecretKey(getSecretKey(5))
                .setSecurityLevel(5)
                .setCallback(new RequestTag(TAG2))
                .build();

        sendRequest(request);
    }

    @Override
    public void sendDataNotSupported(byte[] data, IResultCallback resultCallback) {
        // Null or empty data fails with 205202 before anything is sent. The raw bytes go out as
        // code 35, and data the device sends back as code 35 goes to dispatchReceivedData.
        if (data == null || data.length == 0) {
            if (null != resultCallback) {
                resultCallback.onError(String.valueOf(205202), "PARAM_ERROR");
            }
            return;
        }
        XRequest request = new DeviceCommandRequest.Builder()
                .setSn(0)
                .setCode(35)
                .setData(data)
                .setLength(data.length)
                .setSecretKey(getSecretKey(5))
                .setSecurityLevel(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onCommandSuccess() {
                        if (resultCallback != null) {
                            resultCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG2, "onError: " + e.getMessage());
                        if (resultCallback != null) {
                            resultCallback.onError(String.valueOf(205200), "SEND_COMMAND_ERROR");
                        }
                    }
                })
                .build();
        sendRequest(request);
    }

    @Override
    public void sendNotSupported(DpsParams.DpsIdList dpsList, ResultCallback<Boolean> callback) {
        // A null id list is replaced inside dpsList with an empty one, which gives an empty
        // payload. Each id becomes one byte: a null id becomes 0, and ids above 255 keep only the
        // low byte, so 257 becomes 1. It is sent as code 3 under key 5, like syncDeviceAllDps.
        List<Integer> dpIdList = dpsList.dpIds;
        if (dpIdList == null) {
            dpsList.dpIds = new ArrayList<>();
            dpIdList = dpsList.dpIds;
        }
        byte[] data = new byte[dpIdList.size()];
        for (int i = 0; i < dpIdList.size(); i++) {
            data[i] = (byte) (dpIdList.get(i) == null ? 0 : dpIdList.get(i));
        }
        sendRequest(new DeviceCommandRequest.Builder()
                .setSn(0)
                .setCode(3)
                .setData(data)
                .setLength(data.length)
                .setSecretKey(getSecretKey52())
                .setSecurityLevel(5)
                .setCallback(new CommandCallback() {
                    @Override
                    public void onCommandSuccess() {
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

    @Override
    public void openDataChannel(String cmd, int sn, DataChannelListener callback) {
        // Every call fails with 205201 and sends nothing; with a null callback it does nothing at
        // all.
        if (callback != null) {
            callback.onFail(205201, "FUNCTION_NOT_SUPPORT");
        }
    }
}
