package cn.galvilio.icdevicemanager.manager.worker.scale;

import cn.galvilio.icbleprotocol.ICBleProtocol;
import cn.galvilio.icbleprotocol.ICBleProtocolPacketData;
import cn.galvilio.icdevicemanager.common.ICCommon;
import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseWorker;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUScanDeviceModel;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

/**
 * Broadcast fat scale with 0xBC manufacturer data (scan subType 1). Its advertisements go to the
 * BroadcastScaleBM15 protocol; what that protocol cannot decode is logged and dropped.
 */
public class ICWeightScaleBroadcastBM15Woker extends ICBaseWorker {

    private ICBleProtocol _protocolHandler;

    @Override
    public void initWorker() {
        _protocolHandler = ICBleProtocol.create(ICBleProtocol.ICBleProtocolVer.ICBleProtocolVerBroadcastScaleBM15);
        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeConnected, null);
        startScan();
    }

    @Override
    public void onScanDevice(ICBleUScanDeviceModel scanDevice) {
        if (scanDevice.manfactureData == null) {
            return;
        }
        ICBleProtocolPacketData packetData = _protocolHandler.addData(scanDevice.manfactureData);
        if (packetData.status != ICBleProtocolPacketData.ICBlePacketStatus.ICBlePacketStatusPerfect) {
            ICLoggerHandler.logWarn(device.getMacAddr(), "bm15 data not decoded:%s", ICCommon.byte2hex(scanDevice.manfactureData));
        }
    }
}
