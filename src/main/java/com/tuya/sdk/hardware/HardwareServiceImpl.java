/*
 * Implements HardwareService by splitting each call between two models. GwTransferModel handles
 * gateway records, data sending, device-find and config listeners. GwBroadcastMonitorModel handles
 * device updates, LAN status listeners and its own gateway list. Lifecycle calls touch both
 * models: startService starts the transfer model before the monitor. stopService and
 * justStopService both stop the monitor and differ only in which transfer method they call.
 */
package com.tuya.sdk.hardware;

import android.content.Context;

import com.tuya.sdk.hardware.model.GwBroadcastMonitorModel;
import com.tuya.sdk.hardware.model.GwTransferModel;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.hardware.bean.HgwBean;

import java.util.List;

public class HardwareServiceImpl implements HardwareService {

    public static final String TAG = "TuyaHardwareServiceImpl";

    /**
     * Only sendData checks this for null; every other method calls it directly.
     */
    public GwTransferModel transferModel = new GwTransferModel();

    public GwBroadcastMonitorModel broadcastMonitorModel = new GwBroadcastMonitorModel();

    @Override
    public void sendData(String targetDevId, int deviceType, byte[] data, ControlCallback controlCallback) {
        if (transferModel != null) {
            transferModel.sendData(targetDevId, deviceType, data, controlCallback);
        }
    }

    @Override
    public void addDevFindListener(DevFindListener listener) {
        transferModel.addDevFindListener(listener);
    }

    @Override
    public void addHgw(HgwBean bean) {
        transferModel.addHgw(bean);
    }

    @Override
    public void deleteDev(String deviceId) {
        transferModel.deleteDev(deviceId);
    }

    @Override
    public HgwBean getDevId(String deviceId) {
        return transferModel.getDevId(deviceId);
    }

    @Override
    public void justStopService(Context context) {
        // Calls stopTransfer rather than the transfer model's stopService. The monitor is stopped
        // the same way in both paths.
        transferModel.stopTransfer(context);
        broadcastMonitorModel.stopMonitor(context);
    }

    @Override
    public List<HgwBean> queryDev() {
        return transferModel.queryDev();
    }

    /**
     * Only the broadcast monitor is updated here; the transfer model keeps its entry.
     */
    @Override
    public void removeHgwFromMonitorService(String hgwId) {
        broadcastMonitorModel.removeHgw(hgwId);
    }

    @Override
    public void startService(Context context) {
        transferModel.startService(context);
        broadcastMonitorModel.startMonitor(context);
    }

    @Override
    public void stopService(Context context) {
        transferModel.stopService(context);
        broadcastMonitorModel.stopMonitor(context);
    }

    @Override
    public void addDevUpdateListener(DevUpdateListener listener) {
        broadcastMonitorModel.addDevUpdateListener(listener);
    }

    @Override
    public void addHgw(HgwBean bean, String bssid) {
        // When checkHgwVersion accepts the version against 3.4, the bssid is passed along.
        // Otherwise addHgw(bean) is used and the bssid is dropped. bean must not be null.
        if (TuyaUtil.checkHgwVersion(bean.getVersion(), 3.4f)) {
            transferModel.addHgw(bean, bssid);
        } else {
            this.addHgw(bean);
        }
    }

    @Override
    public void removeDevFindListener(DevFindListener listener) {
        transferModel.removeDevFindListener(listener);
    }

    @Override
    public void removeDeviceListener(DevConfigResultListener listener) {
        transferModel.removeDeviceListener(listener);
    }

    @Override
    public void addDeviceListener(DevConfigResultListener listener) {
        transferModel.addDeviceListener(listener);
    }

    @Override
    public void removeDevUpdateListener(DevUpdateListener listener) {
        broadcastMonitorModel.removeDevUpdateListener(listener);
    }

    @Override
    public void addLanStatusListener(LanStatusListener listener) {
        broadcastMonitorModel.addLanStatusListener(listener);
    }

    @Override
    public void removeLanStatusListener(LanStatusListener listener) {
        broadcastMonitorModel.removeLanStatusListener(listener);
    }

    @Override
    public void addHgwListener(DevResponseListener listener) {
        transferModel.addHgwListener(listener);
    }
}
