/*
 * Implements ITuyaBleManager mostly by forwarding each call, with its ids, listeners and callbacks
 * unchanged, to the INSTANCE singleton of the core BLE manager. A few methods add logic of their
 * own. generateScanDevData builds the JSON description of a scanned device, and scanFilter parses
 * an advertisement into that JSON. orderLocalCommunicationList moves a BLE entry to the front when
 * BLE is preferred. publishDps and queryDps first look the device up in ModuleBusiness and report
 * through the callback if it is unknown. Log callbacks go to BleLogWriter instead of the core
 * manager.
 */
package com.tuya.sdk.bluetooth;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.open.TuyaBleManager;
import com.tuya.smart.android.ble.ITuyaBleManager;
import com.tuya.smart.android.ble.api.BleConfigType;
import com.tuya.smart.android.ble.api.BleConnectStatusListener;
import com.tuya.smart.android.ble.api.BleLogCallback;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener;
import com.tuya.smart.android.ble.api.OnBleDataTransferListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TuyaBleManagerImpl implements ITuyaBleManager {

    /**
     * Serialises a scanned device to a JSON string with fastjson. Which keys appear depends on the
     * category, the share and bind state, and two capability flags.
     */
    public static String generateScanDevData(
            String id,
            String name,
            boolean isProductKey,
            String productId,
            int category,
            String devUuid,
            String mac,
            boolean support5G,
            boolean isShare,
            boolean isBind) {

        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name);
        // Every device described here is marked with the single-BLE provider and the config
        // action.
        json.put("providerName", BleConfigType.PROVIDER_SINGLE_BLE.getType());
        json.put("configAction", "action_config");

        // Only categories 100 and 200 set configType; any other category leaves the key out
        // entirely.
        if (category == 100) {
            json.put("configType", BleConfigType.CONFIG_TYPE_SINGLE.getType());
        } else if (category == 200) {
            json.put("configType", BleConfigType.CONFIG_TYPE_WIFI.getType());
        }
        json.put("mac", mac);
        json.put("uuid", devUuid);
        // productId is left out only when the device is both shared and bound; every other
        // combination includes it.
        if (!isShare || !isBind) {
            json.put("productId", productId);
        }

        // 2 bit
        String technology = (isProductKey ? "1" : "0") + (support5G ? "1" : "0");

        // The two flags form a binary number with isProductKey as the high bit. So isProductKey
        // true and support5G false gives "10", which parses to 2, and the reverse gives 1.
        int flag = Integer.parseInt(technology, 2);
        json.put("flag", flag);

        return json.toJSONString();
    }

    @Override
    public void addScanLinkTaskIds(String idJson) {
        TuyaBleManager.INSTANCE.addConnectTask(idJson);

    }

    @Override
    public void cancelBleOta(String s) {

    }

    @Override
    public void connectBleDevice(List<BleConnectBuilder> list) {
        TuyaBleManager.INSTANCE.connectBleDevice(list);
    }

    @Override
    public void disconnectBleDevice(List<BleConnectBuilder> list) {
        TuyaBleManager.INSTANCE.disconnectBleDevice(list);
    }

    @Override
    public void disconnectLinkedIds(List<String> list) {
        TuyaBleManager.INSTANCE.disconnectLinkedIds(list);
    }

    @Override
    public int getConfigDeviceFlag(String productKey) {
        return TuyaBleManager.INSTANCE.getConfigFlag(productKey);
    }

    @Override
    public String getDeviceAllDps(String devId) {
        return TuyaBleManager.INSTANCE.getAllDpsStatus(devId);
    }

    @Override
    public boolean isBleLocalOnline(String devId) {
        return TuyaBleManager.INSTANCE.getBleDeviceStatus(devId) == 12;
    }

    @Override
    public void notifyNoneForScan() {
        TuyaBleManager.INSTANCE.notifyNoneForScan();

    }

    @Override
    public List<DeviceRespBean.CommunicationModuleT> orderLocalCommunicationList(DeviceRespBean deviceRespBean) {
        // Starts from an empty list, so a null bean yields an empty list rather than null.
        List<DeviceRespBean.CommunicationModuleT> communicationModes = new ArrayList<>();
        if (deviceRespBean != null) {
            // Whatever list the bean returns is reordered and returned directly; no copy is made
            // here.
            communicationModes = deviceRespBean.getCommunication().getCommunicationModes();
            if (communicationModes == null) {
                communicationModes = new ArrayList<>();
            }
            boolean isFirstBle = TuyaBleManager.INSTANCE.isBleCommunicationNodeFirst(deviceRespBean.getDevId());
            L.d("tyble_orderLocalCommunicationList", "orderLocalCommunicationList() called with: isFirstBle = [" + isFirstBle + "], devId = " + deviceRespBean.getDevId() + " ,name = " + deviceRespBean.getName());

            // The order changes only when the core manager reports BLE as first for this device.
            // Then the first entry whose type equals the BLE ordinal moves to position 0.
            if (isFirstBle) {
                int index = -1;
                for (int i = 0; i < communicationModes.size(); i++) {
                    DeviceRespBean.CommunicationModuleT communicationModeModuleT = communicationModes.get(i);
                    if (CommunicationEnum.BLE.ordinal() == communicationModeModuleT.getType()) {
                        index = i;
                        break;
                    }
                }
                // Index 0 needs no move and -1 means there is no BLE entry. This is a swap, not a
                // shift: [A, B, BLE] becomes [BLE, B, A].
                if (index > 0) {
                    Collections.swap(communicationModes, index, 0);
                }
            }
        }

        return communicationModes;
    }

    @Override
    public void postDataChannel(String devId, String dataProtocol, DataChannelListener callback) {
        TuyaBleManager.INSTANCE.sendDataChannelCommand(devId, dataProtocol, callback);
    }

    @Override
    public void postDataChannel(Map<String, Object> map, DataChannelListener callback) {
        TuyaBleManager.INSTANCE.sendDataChannelCommand(map, callback);
    }

    @Override
    public void publishDps(String devId, String dpStr, IResultCallback callback) {
        // The device has to be known to ModuleBusiness, because its uuid is passed along with the
        // data points.
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        if (deviceBean != null) {
            TuyaBleManager.INSTANCE.publishDps(devId, dpStr, deviceBean.getUuid(), callback);

        } else {
            // An unknown device is reported as onError("error", "not found device"); with a null
            // callback the call does nothing.
            if (callback != null) {
                callback.onError("error", "not found device");
            }
        }
    }

    @Override
    public void publishTransferData(String devId, byte[] bytes, IResultCallback callback) {
        TuyaBleManager.INSTANCE.publishTransferData(devId, bytes, callback);
    }

    @Override
    public void queryDps(String devId, List<String> list, IResultCallback callback) {
        // Uses the same lookup as publishDps, although only devId is passed on.
        DeviceBean deviceBean = ModuleBusiness.INSTANCE.getDeviceBean(devId);
        if (deviceBean != null) {
            TuyaBleManager.INSTANCE.queryDps(devId, list, callback);

        } else {
            if (callback != null) {
                callback.onError("error", "not found device");
            }
        }
    }

    @Override
    public void readBleRssi(String devId, BleRssiListener listener) {
        TuyaBleManager.INSTANCE.requestRssi(devId, listener);
    }

    @Override
    public void registerBusinessLog(BleLogCallback callback) {
        BleLogWriter.INSTANCE.setCallback(callback);
    }

    @Override
    public void registerDeviceConnectStatus(String devId, BleConnectStatusListener bleConnectStatusListener) {
        TuyaBleManager.INSTANCE.addBleConnectStatsListener(devId,bleConnectStatusListener);
    }

    @Override
    public void registerTransferListener(String devId, OnBleDataTransferListener onBleDataTransferListener) {
        TuyaBleManager.INSTANCE.registerTransferListener(devId,onBleDataTransferListener);
    }

    @Override
    public void removeDeviceLocal(String devId, IResultCallback callback) {
        TuyaBleManager.INSTANCE.removeDevice(devId,callback);
    }

    @Override
    public void resetFactoryLocal(String devId, IResultCallback callback) {
        TuyaBleManager.INSTANCE.resetFactory(devId,callback);
    }

    @Override
    public String scanFilter(byte[] scanRecord, String address, String name) {
        // Parses the advertisement with 0 for the signal-strength argument, and a null parse
        // result is returned as null.
        BLEScanDevBean scanDevBean = BleScanParser.getInstance().parseScanRecord(address, name,0,scanRecord);
        if (scanDevBean != null){
            // The device uuid fills both the id and uuid keys, and the name is always empty,
            // whatever name was advertised.
            return generateScanDevData(scanDevBean.devUuId, "", scanDevBean.isProductKey, scanDevBean.productId, scanDevBean.category, scanDevBean.devUuId, scanDevBean.mac, scanDevBean.support5G, scanDevBean.isShare, scanDevBean.isBind);
        } else {
            return null;
        }
    }

    @Override
    public void startBleConfig(long homeId, String uuid, Map<String, Object> map, ITuyaBleConfigListener iTuyaBleConfigListener) {
        TuyaBleManager.INSTANCE.configTuyaBleDevice(homeId,uuid,map,iTuyaBleConfigListener);
    }

    @Override
    public void startBleOta(String devId, int type, String version, String binFilePath, OnBleUpgradeListener listener) {
        TuyaBleManager.INSTANCE.deviceFirmwareUpgrade(devId, type, version, binFilePath, listener);
    }

    @Override
    public void stopBleConfig(String uuid) {
        TuyaBleManager.INSTANCE.configCancel(uuid);

    }

    @Override
    public void unregisterBusinessLog(BleLogCallback callback) {
        // The argument is ignored; the stored callback is always cleared, whichever one was
        // registered.
        BleLogWriter.INSTANCE.setCallback(null);
    }

    @Override
    public void unregisterDevcieConnectStatus(String devId) {
        // No listener is passed, so removal goes by device id alone.
        TuyaBleManager.INSTANCE.removeBleConnectStatsListener(devId);
    }

    @Override
    public void unregisterTransferListener(String devId, OnBleDataTransferListener onBleDataTransferListener) {
        TuyaBleManager.INSTANCE.unregisterTransferListener(devId,onBleDataTransferListener);
    }

    @Override
    public void uploadCacheDataToServer(String devId) {
        TuyaBleManager.INSTANCE.uploadCacheData(devId);
    }
}
