/*
 * Activates a beacon device in three stages joined by callbacks: a server activation call built
 * from scan data, a device query whose beaconData meta decides the outcome, and, for an unbound
 * device, delivery of the beacon key over the beacon connector. prepareConfig must run before any
 * start or cancel, because every stage reads config. One status counter is shared by all stages
 * and by cancel, and the activation and query success callbacks check it, so a cancelled run stops
 * advancing. Every failure goes through reportStatus, while success sets CONFIGURED and hands the
 * device to the listeners; most other BleController members are left empty.
 */
package com.tuya.sdk.bluetooth;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.bean.BLEActiveBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BeaconConfigController implements BleController {
    public static final String TAG = "tyble_TYBeaconConfigController";

    /**
     * Status lifecycle: IDLE only before the first start, ACTIVATING while a run is in flight,
     * CONFIGURED after success, and ERROR after any reported failure or a cancel. A new start is
     * refused only while ACTIVATING, so a run can restart from any other state.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_ACTIVATING = 1;
    public static final int STATUS_CONFIGURED = 2;
    public static final int STATUS_ERROR = 3;

    /**
     * Built by prepareConfig and null until then; every start, cancel and report dereferences it.
     */
    public BeaconSpec config;
    public final List<ActivatorCallback> listeners;
    public AtomicInteger status;
    /**
     * Server activation result of the current run; sendBeaconKey takes the local key and the
     * beacon key from it.
     */
    public BLEActiveBean activeBean;
    /**
     * Device returned by the query and null until then, so a cancel before that point cannot reset
     * the device, and failures report a null product id.
     */
    public DeviceBean deviceBean;
    public DeviceCommandBusiness business;
    public BeaconConnector beaconConnector;

    public BeaconConfigController() {
        listeners = new CopyOnWriteArrayList<>();
        status = new AtomicInteger(STATUS_IDLE);
        business = new DeviceCommandBusiness();
        beaconConnector = TuyaBeaconManager.getInstance().getTuyaBeaconConnector();
    }

    @Override
    public boolean isActivating() {
        return status.get() == STATUS_ACTIVATING;
    }

    /**
     * Start and reactivate behave the same, as do stop and cancel; each one passes the current
     * config.
     */
    @Override
    public void startActivator() {
        startActivate2(config);
    }

    @Override
    public void stopActivator() {
        cancelActivate(config);
    }

    @Override
    public void reactivate() {
        startActivate2(config);
    }

    @Override
    public void cancel() {
        cancelActivate(config);
    }

    /**
     * Builds the spec from a scan result. sn is passed through, enabled starts false, the scan's
     * device UUID fills the product-or-device id slot, the token is the encoded scan record, and
     * the payload is the protocol version turned into a string.
     */
    public void prepareConfig(long sn, BLEScanDevBean scanBean, Map<String, Object> initial) {
        BeaconSpec.BeaconSpecBuilder builder = new BeaconSpec.BeaconSpecBuilder();
        builder.setMac(scanBean.mac)
                .setSn(sn)
                .setEnabled(false)
                .setProductId(scanBean.productId)
                .setProductIdOrDeviceId(scanBean.devUuId)
                .setToken(CipherUtils.encodeScanRecord(scanBean.scanRecord))
                .setPayload(String.valueOf(scanBean.protocolVersion));
        this.config = builder.build();
    }

    /**
     * Shared failure path: the product id is null if the device query has not yet succeeded. The
     * failure statistic is recorded against the MAC, then notifyError sets ERROR and informs the
     * listeners.
     */
    private void reportStatus(int code, String msg) {
        String pid = deviceBean == null ? null : deviceBean.getProductId();
        BeaconStatHelper.getInstance().statFailure(config.getMac(), pid, code);
        notifyError(code, msg);
    }

    @Override
    public void addListener(ActivatorCallback listener) {
        // Null listeners and listeners already registered are ignored; addResultListener applies
        // the same rule to the same list.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void addResultListener(ActivatorCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void cancelActivate(BeaconSpec spec) {
        // Only a run in flight is cancelled, and in any other state this does nothing. ERROR is
        // set first so that pending activation and query callbacks see the run as ended.
        if (isActivating()) {
            status.set(STATUS_ERROR);
            int code = 113;
            reportStatus(code, BleStatusCodes.getMessage(code));
            // Clears the connector. The device is reset here only if the query already returned
            // it; otherwise queryDevice resets it when its reply arrives.
            beaconConnector.clearAll();
            if (deviceBean != null) {
                business.resetDevice(deviceBean.getDevId(), null);
            }
        }
    }

    private void startActivate2(BeaconSpec spec) {
        L.i(TAG, "startActivate() called mac = " + config.getMac());
        // Both callers pass config as spec, so the checks on config and the reads from spec see
        // the same object.
        if (TextUtils.isEmpty(config.getMac())) {
            L.e(TAG, "activate Device: mac is null.");
            return;
        }
        if (status.get() == STATUS_ACTIVATING) {
            L.i(TAG, "activate Device: already for STATUS_CONFIG_ACTIVATING");
            return;
        }
        // clear
        activeBean = null;
        // Results of an earlier run are cleared so that reportStatus and the callbacks cannot use
        // them.
        deviceBean = null;
        BeaconStatHelper.getInstance().startStat(config.getMac());
        // ACTIVATING is set before the server call so that its reply passes the isActivating
        // check.
        status.set(STATUS_ACTIVATING);
        business.activeBeacon(spec.getSn(), spec.getMac(), spec.getToken(), spec.getPayload(), new Business.ResultListener<BLEActiveBean>() {
            @Override
            public void onFailure(BusinessResponse bizResp, BLEActiveBean resp, String error) {
                L.e(TAG, "error code = " + bizResp.getErrorCode() + "msg = " + bizResp.getErrorMsg());
                int code = 105;
                // A transport or server failure reports code 105, with the server's error code
                // string as the message.
                reportStatus(code, bizResp.getErrorCode());
            }

            @Override
            public void onSuccess(BusinessResponse bizResp, BLEActiveBean resp, String error) {
                L.i("BeaconDeviceActivator", "activate success");
                // If a cancel happened while the request was in flight, failure was already
                // reported, so the reply is ignored.
                if (!isActivating()) {
                    return;
                }
                // A success reply can still carry an error code: GUEST_NOT_SUPPORT_STRONG_BIND
                // maps to 124 and any other code maps to 114. Only an empty code goes on to the
                // device query.
                if (!TextUtils.isEmpty(resp.getErrorCode())) {
                    if (TextUtils.equals("GUEST_NOT_SUPPORT_STRONG_BIND", resp.getErrorCode())) {
                        int code = 124;
                        reportStatus(code, BleStatusCodes.getMessage(code));
                    } else {
                        int code = 114;
                        reportStatus(code, BleStatusCodes.getMessage(code));
                    }
                } else {
                    activeBean = resp;
                    queryDevice(resp.getDevId());
                }
            }
        });
    }

    /**
     * Sets ERROR and calls onResult with success false on each listener. Iterating over a copy
     * lets a listener add or remove listeners from inside its callback. The shared lock keeps
     * error and success notifications from interleaving.
     */
    private void notifyError(int code, String msg) {
        L.e(TAG, "notifyConfigError  code = " + code + ", msg = " + msg + ", listener size = " + listeners.size());
        status.set(STATUS_ERROR);
        synchronized (listeners) {
            List<ActivatorCallback> iterator = new ArrayList<>(listeners);
            for (final ActivatorCallback listener : iterator) {
                listener.onResult("", config.getProductId(), "", false, code, msg, null);
            }
            iterator.clear();
        }
    }

    /**
     * With no beaconData in the meta, or an unbound device whose pv is not "00", no key can be
     * sent: the device is reset and the activation fails.
     */
    private void queryDevice(final String devId) {
        ModuleBusiness.INSTANCE.queryDev(devId, new ITuyaDataCallback<DeviceBean>() {
            @Override
            public void onSuccess(DeviceBean result) {
                // A cancel during the query leaves status at ERROR; the device is reset here since
                // the cancel could not reset it.
                if (!isActivating()) {
                    business.resetDevice(result.getDevId(), null);
                    return;
                }
                deviceBean = result;
                // beaconData is a JSON string held in the device meta; a missing entry falls
                // through to the reset and code 116.
                String beaconData = (String) result.getMeta().get("beaconData");
                if (beaconData != null) {
                    Map jsonMap = (Map) JSON.parse(beaconData);
                    // flag is parsed as hex and narrowed to a byte, so only its low eight bits
                    // count. For example, "80" gives -128 with bit 7 set, and "7F" gives 127 with
                    // bit 7 clear.
                    int flag = (byte) Integer.parseInt((String) jsonMap.get("flag"), 16);
                    // With bit 7 set (isBond), activation goes straight to success without sending
                    // a key.
                    boolean isBond = (flag & (1 << 7)) != 0;
                    if (!isBond) {
                        Object pv = jsonMap.get("pv");
                        // An unbound device gets a key only when pv is "00"; any other pv fails.
                        if ("00".equals(pv)) {
                            // Restarts this MAC's sequence counter at its default before the key
                            // request is built.
                            SequenceTracker.getInstance().reset(config.getMac());
                            sendBeaconKey(devId, config.getMac(), activeBean.getLocalKey());
                            return;
                        }
                    } else {
                        notifySuccess(deviceBean);
                        return;
                    }
                }
                // Reached when beaconData is missing, or when an unbound device has any pv other
                // than "00".
                business.resetDevice(devId, null);
                int code = 116;
                reportStatus(code, BleStatusCodes.getMessage(code));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // A failed query reports 116 with the query's own error message.
                int code = 116;
                reportStatus(code, errorMessage);
            }
        });
    }

    /**
     * Sends command 2 carrying activeBean's beacon key, keyed with the local key, with one retry
     * on timeout. Only a reply to command 4 with status 1 or 3 counts as success: it notifies the
     * listeners, stops the connector and returns true, and every other reply returns false. A
     * failure resets the device and reports 205501.
     */
    private void sendBeaconKey(final String devId, final String mac, final String localKey) {
        L.d(TAG, "sendBeaconKey");
        BeaconRequest request = new BeaconRequest.Builder()
                .cmd((byte) 2)
                .paramsFromHex(activeBean.getBeaconKey())
                .secretKey(localKey)
                .mac(mac)
                .devId(devId)
                .timeoutRetryCount(1)
                .config(new BeaconConnector.BeaconCallback() {
                    @Override
                    public boolean handleReply(int cmd, BeaconReply reply) {
                        if (cmd == 4) {
                            if (reply.getStatus() == 1 || reply.getStatus() == 3) {
                                notifySuccess(deviceBean);
                                beaconConnector.stop();
                                return true;
                            }
                        }
                        return false;
                    }

                    @Override
                    public void onFailure(String code, String error) {
                        business.resetDevice(deviceBean.getDevId(), null);
                        reportStatus(205501, "ISSUE_BEACON_KEY_ERROR_MSG");
                    }
                }).build();
        beaconConnector.sendBeacon(request);
    }

    /**
     * Only activation is implemented. From here on the BleController members are empty or return
     * fixed values, such as -1 for the error code and null for the message.
     */
    @Override
    public void setCallback(ControllerCallback callback) {

    }

    @Override
    public void sendDpCommand(int dpId, Map<String, Object> dps, DpSendCallback callback) {

    }

    @Override
    public void sendDpCommandAsync(int dpId, Map<String, Object> dps, DpSendAsyncCallback callback) {

    }

    @Override
    public void openDataChannel(String socket, int port, DataChannelListener listener) {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public void detachController(ControllerBean controller) {

    }

    @Override
    public void setDataListener(BleDataListener listener) {

    }

    @Override
    public void removeDataListener(BleDataListener dataListener) {

    }

    @Override
    public void startUpgrade(String firmwareFile, int type, String version, OnBleUpgradeListener listener) {

    }

    @Override
    public void setDataChannelListener(DataChannelListener channelListener) {

    }

    @Override
    public void setDataTransferListener(OnBleDataTransferListener dataTransferListener) {

    }

    @Override
    public void removeDataTransferListener(OnBleDataTransferListener dataTransferListener) {

    }

    @Override
    public void requestResult(String dpName, String type, IResultCallback callback) {

    }

    @Override
    public void batchOperate(List<String> string, IResultCallback callback) {

    }

    @Override
    public void configureConnection(boolean firmwareUpdate, boolean needAgreement, String sslVersion, int checkMode, String encryptMethod, String encryptKey, String passwordKey, String facIP, String facKey, boolean channel, boolean roomInfo, Map<String, Object> file) {

    }

    @Override
    public void writeBytes(byte[] bytes, IResultCallback callback) {

    }

    @Override
    public void removeResultCallback(IResultCallback callback) {

    }

    @Override
    public void removeCallback(ControllerCallback callback) {

    }

    @Override
    public BLEDpResponseBean getDpResponse() {
        return null;
    }

    @Override
    public void clearState() {

    }

    @Override
    public long getTimeout() {
        return 0;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public int getErrorCode() {
        return -1;
    }

    @Override
    public String getErrorMessage() {
        return null;
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void resetState() {

    }

    @Override
    public int registerRssiListener(BleRssiListener rssiListener) {
        return 0;
    }

    /**
     * Sets CONFIGURED before calling the listeners and records the success statistic. It then
     * gives each listener the same bean, with its uuid set to the config MAC.
     */
    private void notifySuccess(DeviceBean bean) {
        status.set(STATUS_CONFIGURED);
        BeaconStatHelper.getInstance().statSuccess(config.getMac(), bean.getProductId());
        L.e(TAG, "notifyConfigSuccess  deviceBean = " + bean);
        synchronized (listeners) {
            List<ActivatorCallback> iterator = new ArrayList<>(listeners);
            for (final ActivatorCallback listener : iterator) {
                bean.setUuid(config.getMac());
                listener.onSuccess(config.getProductId(), bean);
            }
            iterator.clear();
        }
    }

    @Override
    public void cancelTimeout() {

    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void attachController(ControllerBean controller) {

    }

    @Override
    public void setResultCallback(IResultCallback callback) {

    }
}
