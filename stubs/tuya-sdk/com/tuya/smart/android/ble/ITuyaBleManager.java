package com.tuya.smart.android.ble;

import com.tuya.smart.android.ble.api.BleConnectStatusListener;
import com.tuya.smart.android.ble.api.BleLogCallback;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.IResultCallback;
import java.util.List;
import java.util.Map;

/** Stand-in for the Tuya SDK's ITuyaBleManager, as TuyaHomeSdk hands it out. */
public interface ITuyaBleManager {
    void addScanLinkTaskIds(String idJson);

    void cancelBleOta(String s);

    void connectBleDevice(List<BleConnectBuilder> list);

    void disconnectBleDevice(List<BleConnectBuilder> list);

    void disconnectLinkedIds(List<String> list);

    int getConfigDeviceFlag(String productKey);

    String getDeviceAllDps(String devId);

    boolean isBleLocalOnline(String devId);

    void notifyNoneForScan();

    List<DeviceRespBean.CommunicationModuleT> orderLocalCommunicationList(DeviceRespBean deviceRespBean);

    void postDataChannel(String devId, String dataProtocol, DataChannelListener callback);

    void postDataChannel(Map<String, Object> map, DataChannelListener callback);

    void publishDps(String devId, String dpStr, IResultCallback callback);

    void publishTransferData(String devId, byte[] bytes, IResultCallback callback);

    void queryDps(String devId, List<String> list, IResultCallback callback);

    void readBleRssi(String devId, BleRssiListener listener);

    void registerBusinessLog(BleLogCallback callback);

    void registerDeviceConnectStatus(String devId, BleConnectStatusListener bleConnectStatusListener);

    void registerTransferListener(String devId, OnBleDataTransferListener onBleDataTransferListener);

    void removeDeviceLocal(String devId, IResultCallback callback);

    void resetFactoryLocal(String devId, IResultCallback callback);

    String scanFilter(byte[] scanRecord, String address, String name);

    void startBleConfig(long homeId, String uuid, Map<String, Object> map, ITuyaBleConfigListener iTuyaBleConfigListener);

    void startBleOta(String devId, int type, String version, String binFilePath, OnBleUpgradeListener listener);

    void stopBleConfig(String uuid);

    void unregisterBusinessLog(BleLogCallback callback);

    void unregisterDevcieConnectStatus(String devId);

    void unregisterTransferListener(String devId, OnBleDataTransferListener onBleDataTransferListener);

    void uploadCacheDataToServer(String devId);
}
