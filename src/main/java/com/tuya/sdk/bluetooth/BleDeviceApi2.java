/*
 * Contract for a BLE device controller. It takes its configuration through setBean and a status
 * callback, then offers device info queries, firmware upgrade, dp and raw data sending, RSSI
 * reads, login reporting and the connect, stop, reset and release lifecycle.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.controller.bean.ControllerBean;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.sdk.api.IResultCallback;

public interface BleDeviceApi2 {
    int getDeviceType();

    void setBean(ControllerBean b);

    void setStatusListener(ActivatorCallback callback);

    void setDataChannelListener(DataChannelListener listener);

    void setDataTransferListener(OnBleDataTransferListener listener);

    void getDeviceInfo(IResultCallback callback);

    void startUpgrade(String path, int upgradeType, String version, OnBleUpgradeListener listener);

    /**
     * dps is passed as a string along with a publish mode, unlike the map-based sending on the
     * controller base.
     */
    void sendDps(String dps, String publishMode, IResultCallback callback);

    void sendRawData(byte[] data, IResultCallback callback);

    void disconnect();

    void removeDataTransferListener(OnBleDataTransferListener listener);

    int requestRssi(BleRssiListener listener);

    void reportLogin(IResultCallback callback);

    BLEDpResponseBean getDpResponse();

    void stopConnect();

    String getDevId();

    boolean isReady();

    void reset();

    long getLastActionTime();

    boolean isBleConnected();

    void connect();

    void release();

    void stopActivator();
}
