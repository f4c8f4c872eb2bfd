/*
 * Drives one BLE device over a normal-mode connection: pairing, data-point commands, time sync,
 * status queries, unbinding and two firmware-upgrade flows. Outgoing requests are built by the
 * native library, wrapped in XRequest and passed to the inherited sendRequest. Incoming
 * notifications enter onDataReceived, are parsed natively into response beans, and
 * dispatchResponse turns each bean into a type code and a result that choose the next step.
 * Multi-step flows are chained through replies: a password-set reply triggers the pair request,
 * and an upgrade-start reply selects the v1 or v2 session, whose replies send each following
 * packet. pairDevice2 must set pairInfo before anything derives the session key, and startOta must
 * create the sessions before upgrade replies arrive.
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
import com.tuya.sdk.ble.core.bean.OTA2AccessBean;
import com.tuya.sdk.ble.core.bean.OTA2IndexBean;
import com.tuya.sdk.ble.core.bean.RequestPackage;
import com.tuya.sdk.ble.core.bean.TimeDpResponseBean;
import com.tuya.sdk.ble.core.packet.bean.DeviceInfoRep;
import com.tuya.sdk.ble.service.request.XRequest;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.common.utils.L;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Uses inherited state such as mac, handler, connectConfig and connectionListener, and inherited
 * reporting helpers such as onPairResult and onOtaError2; the protocol state of its own is held in
 * the public fields declared further down.
 */
public class P1NormalDelegate extends AbsProtocolDelegate implements BleDelegate {
    public static final String TAG3 = "tyble_P1NormalDelegate";

    public P1NormalDelegate(BleDeviceContext ctx) {
        super(ctx);
    }

    /**
     * Reduces each parsed bean to a type and a result (normalRet), then switches on the type.
     * normalRet stays -1 for beans that carry no result, so every "normalRet == 0" check below
     * treats them as failure. BLEOtaBean is handled entirely in its own branch and returns before
     * the switch. An object matching no branch leaves type at -1, which falls to the default case
     * and does nothing.
     */
    public void dispatchResponse(Object object) {
        int type = -1;
        int normalRet = -1;
        if (object instanceof BLEDevInfoBean) {
            type = 0;
        } else if (object instanceof NormalResponseBean) {
            NormalResponseBean temp = (NormalResponseBean) object;
            type = temp.getType();
            normalRet = temp.getData();
        } else if (object instanceof ExtTypeResponseBean) {
            ExtTypeResponseBean temp = (ExtTypeResponseBean) object;
            type = temp.type;
            normalRet = temp.subType;
        } else if (object instanceof TimeDpResponseBean) {
            TimeDpResponseBean temp = (TimeDpResponseBean) object;
            type = temp.type;
            normalRet = temp.subType;
        } else if (object instanceof BLEDpResponseBean) {
            type = ((BLEDpResponseBean) object).getType();
        } else if (object instanceof NormalResponseSecretBean) {
            NormalResponseSecretBean temp = (NormalResponseSecretBean) object;
            type = temp.getType();
            // The secret result is decrypted with the derived session key and must read as a
            // decimal string; "0" gives normalRet 0. An empty result keeps -1, and a non-numeric
            // one makes Integer.parseInt throw out of this method.
            String ret = CryptoUtil.decryptToString(temp.getData(), getSessionKey(5), false);
            if (!TextUtils.isEmpty(ret)) {
                normalRet = Integer.parseInt(ret);
            }
        } else if (object instanceof BLEOtaBean) {
            BLEOtaBean bleOtaBean = (BLEOtaBean) object;
            L.d(TAG3, "notify BLEOtaBean   .... status " + bleOtaBean.getStatus());
            // Status 0 completes the v1 upgrade; 1 and every other value report 205214 and differ
            // only in message.
            switch (bleOtaBean.getStatus()) {
                case 0: //成功
                    onOtaSuccess(0);
                    break;
                case 1:
                    onOtaError2(205214, "status error");
                    break;
                default:
                    //未知
                    onOtaError2(205214, "status error,fail unknown");

                    break;
            }
            return;
        } else if (object instanceof OTA2AccessBean) {
            OTA2AccessBean temp = (OTA2AccessBean) object;
            type = temp.getType();
            normalRet = temp.getStatus();
        } else if (object instanceof OTA2IndexBean) {
            OTA2IndexBean temp = (OTA2IndexBean) object;
            type = temp.getType();
            normalRet = temp.getStatus();
        }
        L.d(TAG3, "type  " + type + "  normalRet " + normalRet);
        switch (type) {
            case 0: {
                L.d(TAG3, "type  FRA_QRY_DEV_INFO_RESP " + type + "  normalRet " + normalRet);
                if (object instanceof BLEDevInfoBean) {
                    BLEDevInfoBean bleDevInfoBean = (BLEDevInfoBean) object;

                    // Device id and MCU version are set to empty strings; only version, protocol,
                    // random and auth key come from the bean.
                    final DeviceInfoRep deviceInfo = new DeviceInfoRep();
                    deviceInfo.deviceVersion = bleDevInfoBean.getDeviceVersionString();
                    deviceInfo.protocolVersion = bleDevInfoBean.getProtocalVersionString();
                    deviceInfo.srand = (bleDevInfoBean.getRandom());
                    deviceInfo.authKey = (bleDevInfoBean.getAuthKeyString());
                    deviceInfo.devId = ("");
                    deviceInfo.mcuVersion = ("");
                    onDeviceInfoReceived(deviceInfo);
                }
            }
            break;
            // Reply to sendSetPassword: 0 continues with the pair request, and any other result
            // ends pairing as failed without a pair attempt.
            case 5://设置密码
                L.d(TAG3, "type  FRM_PWD_SET_RESP " + type + "  normalRet " + normalRet);
                if (normalRet == 0) {
                    sendPairRequest();
                } else {
                    PairResult pairResult = new PairResult();
                    pairResult.success = false;
                    onPairResult(pairResult);
                }
                break;
            // The data channel is set up with the MAC and channel key before the result is
            // reported, and only when the result is 0.
            case 1: {
                L.d(TAG3, "type  PAIR_RESP " + type + "  normalRet " + normalRet);
                if (normalRet == 0) {
                    dataChannel.setup(mac, pairInfo.channelKey);
                }
                PairResult pairResult = new PairResult();
                pairResult.success = normalRet == 0;
                onPairResult(pairResult);
            }
            break;
            // A write acknowledgement is only logged; nothing is sent back.
            case 2:
                if (normalRet == 0) {
                    L.d(TAG3, "cmd send success ");
                }

                break;
            // Types 4 and 3 forward the data-point bean with 0 as the time argument; type 3 also
            // sends a reply ack, even when the object is not a BLEDpResponseBean.
            case 4:
                if (object instanceof BLEDpResponseBean) {
                    BLEDpResponseBean bleDpResponseBean = (BLEDpResponseBean) object;
                    sendDpResponse(0, 0, bleDpResponseBean);
                }
                break;
            case 3:
                if (object instanceof BLEDpResponseBean) {
                    BLEDpResponseBean bleDpResponseBean = (BLEDpResponseBean) object;
                    sendDpResponse(0, 0, bleDpResponseBean);
                }
                sendReplayAck();
                break;
            // Extension replies switch on their subtype. 0x81 and 0x82 raise DeviceEvent types 0
            // and 1, which sendTime maps back to sendEncryptedTimestamp and sendTimestamp. Those
            // methods send requests with the same subtypes 0x81 and 0x82.
            case 10:
                switch (normalRet) {
                    case 0x81:
                        if (connectionListener != null) {
                            DeviceEvent deviceEvent = new DeviceEvent(0, 0);
                            connectionListener.onDeviceEvent(deviceEvent);
                        }
                        break;
                    case 0x82:
                        // get Time
                        if (connectionListener != null) {
                            DeviceEvent deviceEvent = new DeviceEvent(0, 1);
                            connectionListener.onDeviceEvent(deviceEvent);
                        }

                        break;
                    // Clears the listener stored by notifyDataChannelUnsupported.
                    case 0x84:
                        dataChannel.setListener(null);
                        break;
                    // A timed data point is forwarded with its dpTime, then answered with flag
                    // true (byte 0x00). A missing inner bean is answered with flag false (byte
                    // 0x01) and nothing is forwarded.
                    case 0x85:
                        if (object instanceof TimeDpResponseBean) {
                            TimeDpResponseBean timeDpResponseBean = (TimeDpResponseBean) object;
                            int dpTime = timeDpResponseBean.dpTime;
                            BLEDpResponseBean bleDpResponseBean = timeDpResponseBean.dpResponseBean;
                            if (bleDpResponseBean != null) {
                                sendDpResponse(0, dpTime, bleDpResponseBean);
                                sendToggleFlag(true);
                            } else {
                                sendToggleFlag(false);
                            }
                        }

                        break;
                    default: {
                        L.e(TAG3, "onNotificationReceived: unhandled subtype  = " + normalRet);
                    }
                    break;
                }
                break;
            // Upgrade-start reply: version 3 selects the v2 flow and stores the device's maximum
            // before sending file info; any other version streams v1 packages. A nonzero result
            // aborts with the code in the message.
            case 12:
                if (normalRet == 0) {
                    int version = ((NormalResponseBean) object).getVersion();
                    L.d(TAG3, "[start][WARNING] upgrade start ,OTA version = " + version);
                    onOtaReady(version);
                    if (version == 3) {
                        otaV2Session.setMaximum(((NormalResponseBean) object).getMaximum());
                        sendOtaV2FileInfo();
                    } else {
                        sendUpgradeData();
                    }
                } else {
                    onOtaError2(205214, "upgrade reject. ret = " + String.valueOf(normalRet));
                }
                break;
            // The device reports the index it expects; the v2 session is positioned there and
            // sending continues from it.
            case 11:
                if (normalRet == 0) {
                    int index = ((OTA2IndexBean) object).getIndex();
                    otaV2Session.setIndex(index);
                    sendOtaV2Data();
                } else {
                    onOtaError2(205214, "ota 2.0 upgrade can't update for index check error");
                }
                break;
            // Reply to the file info: on success the session converts the access report into the
            // offset that is sent next.
            case 13: {
                if (normalRet == 0) {
                    sendOtaFileOffset((OTA2AccessBean) object);
                } else {
                    onOtaError2(205214, "ota 2.0 file info check error ret = " + normalRet);
                }

                break;
            }
            // On success the next v2 chunk, or the send-over marker, goes out.
            case 14:
                if (normalRet == 0) {
                    sendOtaV2Data();
                } else {
                    onOtaError2(205214, "send ota check data error!");

                }
                break;
            // Final v2 reply: 0 completes the upgrade and anything else fails it with 205214.
            case 15: {

                if (normalRet == 0) {
                    onOtaSuccess(0);
                } else {
                    onOtaError2(205214, " ota 2.0  result error ");
                }

                break;
            }
            default:
                break;
        }
    }


    /**
     * The offset is read before nextData is called and goes out first as an encrypted timestamp
     * request. When nextData returns null, the send-over request replaces the data, ending the
     * data phase.
     */
    private void sendOtaV2Data() {
        long offset = otaV2Session.getOffset();
        byte[] dataSend = otaV2Session.nextData();
        sendEncryptedTimestamp(offset);
        if (dataSend != null) {
            final List<RequestPackage> requestPackages = BLEJniLib.getInstance().getOTA2FileData(dataSend);
            L.d(TAG3, "otaV2SendData " + requestPackages.size());
            sendPackages(requestPackages);
        } else {
            final List<RequestPackage> requestPackages = BLEJniLib.getInstance().getOTA2FileDataSendOver();
            sendPackages(requestPackages);
        }
    }

    /**
     * The session builds the file-info bytes for the configured version, and their length is
     * passed alongside them.
     */
    private void sendOtaV2FileInfo() {
        byte[] fileInfo = otaV2Session.getFileInfo(connectConfig.version);
        final List<RequestPackage> requestPackages = BLEJniLib.getInstance().getOTA2FileInfo(fileInfo, fileInfo.length);
        sendPackages(requestPackages);
    }

    /**
     * applyAccess turns the device's access report into an int offset, which ByteCodec encodes as
     * bytes for the request.
     */
    private void sendOtaFileOffset(OTA2AccessBean ota2AccessBean) {
        int offset = otaV2Session.applyAccess(ota2AccessBean);
        final List<RequestPackage> requestPackages = BLEJniLib.getInstance().getOTA2FileOffset(ByteCodec.intToBytes(offset));
        sendPackages(requestPackages);
    }

    /**
     * Merges the packages into one payload tagged with TAG3. No CommandCallback is passed, so
     * write success or failure is not reported to any caller here.
     */
    private void sendPackages(List<RequestPackage> requestPackages) {
        XRequest xRequest = new XRequest(PackageUtils.toRequestData(requestPackages), new RequestTag(TAG3));
        sendRequest(xRequest);
    }

    /**
     * Sends bytes that are already framed, such as extension requests, under the same tag.
     */
    private void sendData(byte[] data) {
        sendRequest(new XRequest(data, new RequestTag(TAG3)));
    }

    /**
     * Created anew by each startOta; holds the offset, index, maximum and file info that the type
     * 11–15 handlers use.
     */
    public OtaV2Session otaV2Session;

    /**
     * Created anew by each startOta from config.key; supplies v1 packages, offset, size, CRC and
     * version.
     */
    public OtaV1Session otaV1Session;
    /**
     * Credentials of the current pairing; makeSessionKey reads it, so key derivation requires
     * pairDevice2 to have run first.
     */
    public AuthInfo pairInfo;
    /**
     * Receives raw bytes from characteristic 2B24 and is set up after a successful pair reply.
     */
    public DataChannel dataChannel = new DataChannel();
    /**
     * Passed to the native parser in onDataReceived and built with this delegate.
     */
    public PacketParser2 packetParser = new PacketParser2(this);

    /**
     * Only the data channel is reset; pairing credentials and upgrade sessions keep their values.
     */
    @Override
    public void onReset() {
        dataChannel.reset();
    }

    /**
     * The index is ignored, so every call derives the same key from pairInfo. A null key becomes
     * an empty array, which means callers never receive null.
     */
    @Override
    public byte[] getSessionKey(int index) {
        byte[] key = makeSessionKey();
        if (key == null) {
            key = new byte[]{};
        }
        return key;
    }

    /**
     * Base setup runs first, then fresh sessions replace those of any earlier upgrade. The start
     * request's reply (type 12) decides between v1 and v2.
     */
    @Override
    public void startOta(ConnectConfig config, OtaCallback callback) {
        super.startOta(config, callback);
        otaV1Session = new OtaV1Session(config.key);
        otaV2Session = new OtaV2Session(config.key);
        sendUpgradeStart();
    }

    /**
     * The device info itself arrives later as a BLEDevInfoBean handled under type 0. This callback
     * only turns a failed write into 205204.
     */
    @Override
    public void fetchDeviceInfo(ConnectParams connectParams, ResultCallback<DeviceInfo> callback) {
        super.fetchDeviceInfo(connectParams, callback);

        byte[] request = BLEJniLib.getInstance().getDeviceInfoRequest();

        XRequest xRequest = new XRequest(request, new CommandCallback() {
            @Override
            public void onError(Exception error) {
                L.e(TAG3, "onError: " + error.getMessage());
                notifyDeviceInfoError(205204, "FETCH_DEVICE_INFO_ERROR");
            }

            @Override
            public void onCommandSuccess() {
                L.d(TAG3, "onCommandSuccess: ");
            }
        });
        sendRequest(xRequest);
    }

    /**
     * Stores the listener because openDataChannel does not open a channel in this protocol.
     */
    @Override
    public void notifyDataChannelUnsupported(DataChannelListener listener) {
        dataChannel.setListener(listener);
    }

    /**
     * A device without a password gets the set-password request first, and its reply (type 5) then
     * sends the pair request. Otherwise pairing starts directly.
     */
    @Override
    public void pairDevice2(AuthInfo authInfo, ResultCallback<PairResult> callback) {
        super.pairDevice2(authInfo, callback);
        pairInfo = authInfo;
        if (!authInfo.passwordSet) {
            sendSetPassword();
        } else {
            sendPairRequest();
        }
    }

    /**
     * Bytes from 2B24 bypass parsing and go to the data channel. All other notifications are
     * parsed natively, and a null parse result is dropped.
     */
    @Override
    public void onDataReceived(UUID uuidService, UUID uuidChannel, byte[] bytes) {
        if (BleUuids.CHAR_2B24.equals(uuidChannel)) {
            dataChannel.receive(bytes);
        } else {
            Object object = BLEJniLib.getInstance().parseReceived(bytes, packetParser);
            if (object != null) {
                dispatchResponse(object);
            }
        }
    }

    /**
     * Writes go to 1910/2B11; notifications come from 2B10 and 2B24, the latter feeding
     * dataChannel. The connection timeout is 40000 ms.
     */
    @Override
    public BleConnectParams createPacketBuilder() {
        BleConnectParams params = new BleConnectParams.RequestConfigBuilder()
                .mac(mac)
                .writeSpec(new ConfigItem.ConfigItemSpec(BleUuids.SERVICE_1910, BleUuids.CHAR_2B11))
                .notifySpec(new ConfigItem.ConfigItemSpec(BleUuids.SERVICE_1910_B, BleUuids.CHAR_2B10))
                .notifySpec(new ConfigItem.ConfigItemSpec(BleUuids.SERVICE_1920_B, BleUuids.CHAR_2B24, false)
                ).dataListener(this)
                .mode(BleMode.NORMAL)
                .timeout(40000L)
                .connectListener(this)
                .build();
        return params;
    }

    /**
     * Returns null unless authKey is non-empty and loginKey is set, and it throws if pairInfo is
     * null. The input is loginKey's bytes followed by authKey's bytes. For example, a 6-byte
     * loginKey and 10-char authKey give 16 bytes, with loginKey at 0–5 and authKey at 6–15. The
     * native call writes the 16-byte result.
     */
    private byte[] makeSessionKey() {
        byte[] key = null;
        if (!TextUtils.isEmpty(pairInfo.authKey) && pairInfo.loginKey != null) {
            byte[] localkey = ByteCodec.toBytes(pairInfo.loginKey);
            byte[] authKey = pairInfo.authKey.getBytes();
            byte[] temp = new byte[authKey.length + localkey.length];
            System.arraycopy(localkey, 0, temp, 0, localkey.length);
            System.arraycopy(authKey, 0, temp, localkey.length, authKey.length);
            byte[] tempKey = new byte[16];
            BLEJniLib.madeSessionKey(temp, 12, tempKey);
            key = tempKey;
        }
        return key;

    }

    @Override
    public void queryDeviceStatus(ResultCallback<String> callback) {
        final List<RequestPackage> requestList = BLEJniLib.getInstance().getDeviceStatusQuery();
        sendPackages(requestList);

    }

    @Override
    public void removeDevice(ResultCallback<Boolean> callback) {
        unbindDevice(callback);
    }

    /**
     * Reports 205203 for missing lists or no ids. The encoded commands are sent as one request,
     * and the callback reports only whether the write succeeded: true, or 205200.
     */
    @Override
    public void sendDps(DpsData.DpsCommandData dpsCommandData, final ResultCallback<Boolean> callback) {
        List<Integer> dpList = dpsCommandData.dpIds;
        List<Integer> dpTypeList = dpsCommandData.dpTypes;
        List<DpsData.DpsCommandDataItem> dpsCommandDataItems = dpsCommandData.dpValues;
        if (dpList == null || dpTypeList == null || dpsCommandDataItems == null || dpList.size() == 0) {
            L.e(TAG3, "sendDps dpIdList is empty");
            if (callback != null) {
                callback.onError(205203, "DPS_IS_INVALID");
            }
            return;
        }
        // Values of type 2 are byte-reversed in place on the caller's items, so sending the same
        // object again reverses them back.
        for (int i = 0; i < dpsCommandData.dpTypes.size(); i++) {
            int dpType = dpsCommandData.dpTypes.get(i);
            if (dpType == 2) {
                dpsCommandData.dpValues.get(i).reversalByteArray();
            }
        }
        // Parallel arrays: index i pairs with dpIds[i] and dpTypes[i], and the length comes from
        // getLen rather than from the array size.
        byte[][] dpData = new byte[dpsCommandData.dpValues.size()][];
        int[] lengths = new int[dpsCommandData.dpValues.size()];
        for (int i = 0; i < dpsCommandData.dpValues.size(); i++) {
            dpData[i] = dpsCommandData.dpValues.get(i).getData();
            lengths[i] = dpsCommandData.dpValues.get(i).getLen();
        }
        // makeSessionKey may return null here when pairInfo lacks credentials; getSessionKey's
        // empty-array substitution is not applied.
        List<RequestPackage> requestList = BLEJniLib.getInstance().getDpsCommandList(PackageUtils.toIntArray(dpsCommandData.dpIds), PackageUtils.toIntArray(dpsCommandData.dpTypes), lengths, dpData, makeSessionKey());
        XRequest request = new XRequest(PackageUtils.toRequestData(requestList), new CommandCallback() {

            @Override
            public void onError(Exception error) {
                if (callback != null) {
                    callback.onError(205200, "SEND_COMMAND_ERROR");
                }
            }

            @Override
            public void onCommandSuccess() {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
        sendRequest(request);
    }

    private void sendSetPassword() {
        List<RequestPackage> requestPackages = BLEJniLib.getInstance().getSetPasswordRequest(pairInfo.authKey);
        sendPackages(requestPackages);

    }

    /**
     * Carries the device uuid, the auth key and the derived session key; its reply is handled as
     * type 1.
     */
    private void sendPairRequest() {

        List<RequestPackage> requestPackages = BLEJniLib.getInstance().getPairRequest(pairInfo.uuid, pairInfo.authKey, makeSessionKey());
        sendPackages(requestPackages);

    }

    /**
     * Each v1 package is preceded by an encrypted timestamp holding the current offset. Each
     * successful write schedules the next call 20 ms later through resumeUpgrade, so the loop runs
     * itself until nextPackage returns null. The send-over request with size, CRC and version is
     * then sent, and the outcome arrives as a BLEOtaBean. A failed write aborts with 205214.
     */
    private void sendUpgradeData() {
        long offset = otaV1Session.getOffset();
        sendEncryptedTimestamp(offset);
        byte[] upgradePackages = otaV1Session.nextPackage();
        XRequest xRequest;
        if (upgradePackages == null) {
            byte[] upgradePackage = BLEJniLib.getInstance().getUpgradeSendOverRequest(otaV1Session.getFileSize(), otaV1Session.getFileCrc(), otaV1Session.getFileVersion());
            xRequest = new XRequest(upgradePackage, new CommandCallback() {
                @Override
                public void onError(Exception error) {
                    onOtaError2(205214, "send Error");
                }

                @Override
                public void onCommandSuccess() {

                }
            });
        } else {
            xRequest = new XRequest(upgradePackages, new CommandCallback() {
                @Override
                public void onError(Exception error) {
                    onOtaError2(205214, "send Error");
                }

                @Override
                public void onCommandSuccess() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resumeUpgrade(P1NormalDelegate.this);
                        }
                    }, 20);
                }
            });
        }
        // Upgrade writes go to 1912/2B12 instead of the default write characteristic.
        xRequest.setServiceUuid(BleUuids.SERVICE_1912);
        xRequest.setCharacteristicUuid(BleUuids.CHAR_2B12);
        sendRequest(xRequest);
    }

    /**
     * Static entry used by the delayed Runnable to continue the v1 loop.
     */
    public static void resumeUpgrade(P1NormalDelegate p1Delegate) {
        p1Delegate.sendUpgradeData();
    }

    /**
     * Acknowledges a type 3 data-point report.
     */
    private void sendReplayAck() {
        List<RequestPackage> list = BLEJniLib.getInstance().getReplayAckRequest();
        sendPackages(list);
    }

    /**
     * Public so the upgrade can be restarted; startOta calls it after creating the sessions.
     */
    public void sendUpgradeStart() {
        List<RequestPackage> upgradePackages = BLEJniLib.getInstance().getUpgradeRequest();
        sendPackages(upgradePackages);
    }


    /**
     * Packs seven bytes: year minus 2000, month 1–12 (Calendar months start at 0), day, hour 0–23,
     * minute, second and weekday 0–6. Weekday 0 is Sunday because DAY_OF_WEEK gives Sunday as 1.
     * The bytes are encrypted with the provider key and sent as subtype 0x82.
     */
    private void sendTimestamp(long time) {

        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int y = c.get(Calendar.YEAR) - 2000;
        int m = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DAY_OF_MONTH);
        int h = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int s = c.get(Calendar.SECOND);
        int week = c.get(Calendar.DAY_OF_WEEK) - 1;
        byte[] param = new byte[]{(byte) y, (byte) m, (byte) d, (byte) h, (byte) minute, (byte) s, (byte) week};
        byte[] keyBuffer = ByteCodec.toBytes(KeyProvider.getKey());
        byte[] secretParam = CipherUtils.encrypt(param, keyBuffer);
        byte[] extRequest = BLEJniLib.getInstance().generateExtRequest(0x82, secretParam);
        sendData(extRequest);
    }

    /**
     * Writes the millisecond time as 13 ASCII digits; 123456789 becomes "0000123456789", and
     * longer values are not truncated. The digits are encrypted with the provider key and sent as
     * subtype 0x81.
     */
    private void sendEncryptedTimestamp(long time) {
        String str = String.valueOf(time);
        StringBuilder stringBuilder = new StringBuilder(str);
        int len = str.length();
        // left-pad with zeros to 13 digits
        for (int i = len; i < 13; i++) {
            stringBuilder.insert(0, "0");
        }
        byte[] ascii = AsciiUtils.toAsciiBytes(stringBuilder.toString());
        byte[] keyBuffer = ByteCodec.toBytes(KeyProvider.getKey());
        byte[] secretParam = CipherUtils.encrypt(ascii, keyBuffer);
        byte[] extRequest = BLEJniLib.getInstance().generateExtRequest(0x81, secretParam);
        sendData(extRequest);
    }

    /**
     * Flag true is sent as byte 0x00 and false as 0x01, under subtype 0x85.
     */
    private void sendToggleFlag(boolean flag) {
        byte[] msg;
        if (flag) {
            msg = new byte[]{0x00};
        } else {
            msg = new byte[]{0x01};
        }
        msg = BLEJniLib.getInstance().generateExtRequest(0x85, msg);
        sendData(msg);

    }

    /**
     * Event type 0 sends the encrypted 13-digit time and type 1 sends calendar fields. Other types
     * and non-Long values send nothing.
     */
    @Override
    public void sendTime(DeviceEvent event, ResultCallback<Boolean> callback) {
        if (event.getType() == 0) {
            if (event.getValue() instanceof Long) {
                sendEncryptedTimestamp((long) event.getValue());
            }
        } else if (event.getType() == 1) {
            if (event.getValue() instanceof Long) {
                sendTimestamp((long) event.getValue());
            }
        }
    }

    /**
     * The callback reflects only the write result: true on success, 205200 on failure.
     */
    @Override
    public void unbindDevice(final ResultCallback<Boolean> callback) {
        final List<RequestPackage> requestList = BLEJniLib.getInstance().getUnbindDeviceRequest();
        XRequest request = new XRequest(PackageUtils.toRequestData(requestList), new CommandCallback() {
            @Override
            public void onError(Exception error) {
                L.e(TAG3, "onError: " + error.getMessage());
                if (callback != null) {
                    callback.onError(205200,
                            "SEND_COMMAND_ERROR");
                }
            }

            @Override
            public void onCommandSuccess() {
                L.d(TAG3, "onCommandSuccess: ");
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
        sendRequest(request);
    }

    /**
     * Reports 205201 when a listener is given and does nothing for null.
     */
    @Override
    public void openDataChannel(String srand, int proxyId, DataChannelListener dataChannelListener) {

        if (dataChannelListener != null) {
            dataChannelListener.onFail(205201, "FUNCTION_NOT_SUPPORT");
        }
    }

    // The names its controller and parser call.
    @Override
    public byte[] getSecretKey(int index) { return getSessionKey(index); }

    /**
     * Full status sync reuses the status query.
     */
    @Override
    public void syncDeviceAllDps(ResultCallback<String> callback) { queryDeviceStatus(callback); }

    /**
     * Resetting the device is handled as removal, which sends the unbind request.
     */
    @Override
    public void resetDevice(ResultCallback<Boolean> callback) { removeDevice(callback); }

    /**
     * Delegates to sendTime with the same event and callback.
     */
    @Override
    public void sendTimeSync(DeviceEvent event, ResultCallback<Boolean> callback) { sendTime(event, callback); }
}
