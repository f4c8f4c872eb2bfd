package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;
import java.util.Map;

/** Part of the Tuya SDK's BLE layer that the first commit lacks: a device controller as BeaconConfigController implements it; written from its implementer. */
public interface BleController {
    boolean isActivating();

    void startActivator();

    default void startConfig() { startActivator(); }

    void stopActivator();

    void reactivate();

    void cancel();

    void addListener(ActivatorCallback listener);

    void addResultListener(ActivatorCallback listener);

    void setCallback(ControllerCallback callback);

    void sendDpCommand(int dpId, Map<String, Object> dps, DpSendCallback callback);

    void sendDpCommandAsync(int dpId, Map<String, Object> dps, DpSendAsyncCallback callback);

    void openDataChannel(String socket, int port, DataChannelListener listener);

    void disconnect();

    void detachController(ControllerBean controller);

    void setDataListener(BleDataListener listener);

    void removeDataListener(BleDataListener dataListener);

    void startUpgrade(String firmwareFile, int type, String version, OnBleUpgradeListener listener);

    void setDataChannelListener(DataChannelListener channelListener);

    void setDataTransferListener(OnBleDataTransferListener dataTransferListener);

    void removeDataTransferListener(OnBleDataTransferListener dataTransferListener);

    void requestResult(String dpName, String type, IResultCallback callback);

    void batchOperate(List<String> string, IResultCallback callback);

    void configureConnection(boolean firmwareUpdate, boolean needAgreement, String sslVersion, int checkMode, String encryptMethod,
                             String encryptKey, String passwordKey, String facIP, String facKey, boolean channel, boolean roomInfo,
                             Map<String, Object> file);

    void writeBytes(byte[] bytes, IResultCallback callback);

    void removeResultCallback(IResultCallback callback);

    void removeCallback(ControllerCallback callback);

    BLEDpResponseBean getDpResponse();

    void clearState();

    long getTimeout();

    int getState();

    int getErrorCode();

    String getErrorMessage();

    String getSessionId();

    String getVersion();

    void onReset();

    void resetState();

    int registerRssiListener(BleRssiListener rssiListener);

    void cancelTimeout();

    boolean isSupported();

    void attachController(ControllerBean controller);

    void setResultCallback(IResultCallback callback);
}
