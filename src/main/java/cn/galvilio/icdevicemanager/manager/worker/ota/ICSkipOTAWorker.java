package cn.galvilio.icdevicemanager.manager.worker.ota;

import cn.galvilio.icdevicemanager.common.ICLoggerHandler;
import cn.galvilio.icdevicemanager.manager.worker.base.ICBaseOTAWorker;
import cn.galvilio.icdevicemanager.model.other.ICConstant;
import cn.galvilio.icdevicemanager.notify.worker.ICWUploadEvent;

import java.util.HashMap;

/**
 * Firmware update of a skipping rope (scan otaType 2). This SDK has no codec for the rope's
 * update protocol, so the worker reports the update as not supported and ends.
 */
public class ICSkipOTAWorker extends ICBaseOTAWorker {

    @Override
    public void initWorker() {
        ICLoggerHandler.logWarn(device.getMacAddr(), "skip ota not support, file:%s", otaFilePath);
        HashMap<String, Object> progress = new HashMap<>();
        progress.put("type", 5);
        progress.put("status", ICConstant.ICUpgradeStatus.ICUpgradeStatusFailNotSupport);
        progress.put("percent", 0);
        postWorkerEvent(ICWUploadEvent.ICWUploadEventType.ICWUploadEventTypeUploadData, progress);
        postWorkerOver();
    }
}
