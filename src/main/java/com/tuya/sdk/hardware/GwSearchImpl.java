/*
 * Reports gateways on the local network that hold a token but are not yet activated, each one once
 * per registration. Registering subscribes this object to the hardware plugin's find events and
 * immediately checks the gateways already known. Later finds arrive through onFind, pass the same
 * filter and are reported once. Unregistering unsubscribes and clears the record of reported
 * gateways.
 */
package com.tuya.sdk.hardware;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.home.sdk.api.IGwSearchListener;
import com.tuya.smart.home.sdk.api.ITuyaGwSearcher;
import com.tuya.smart.interior.api.ITuyaHardwarePlugin;
import com.tuya.smart.interior.enums.ActiveEnum;
import com.tuya.smart.interior.hardware.IDeviceHardwareFindListener;

import java.util.HashMap;
import java.util.List;

/**
 * Gw search
 */
public class GwSearchImpl implements ITuyaGwSearcher, IDeviceHardwareFindListener {

    public static final String TAG = "TuyaGwSearchImpl";
    public ITuyaHardwarePlugin hardwarePlugin = PluginManager.service(ITuyaHardwarePlugin.class);

    /**
     * Non-null means a search is running; a second registration is ignored until
     * unRegisterGwSearchListener() clears it.
     */
    public IGwSearchListener listener;

    /**
     * Found devices
     */
    public HashMap<String, HgwBean> foundDevices= new HashMap<>();

    @Override
    public void registerGwSearchListener(IGwSearchListener listener) {
        // the search is already running
        if (this.listener != null) {
            return;
        }
        this.listener = listener;

        // Subscribe first, then read the current list, so gateways found before and after
        // registration are both reported; any overlap is removed by notifyFound.
        if (hardwarePlugin != null) {
            hardwarePlugin.getHardwareInstance().registerDevFindListener(this);
        }
        if (hardwarePlugin != null) {
            List<HgwBean> hgwBeanList = hardwarePlugin.getHardwareInstance().queryDev();
            if (hgwBeanList != null) {
                for (HgwBean hgwBean : hgwBeanList) {
                    if (isPendingActivation(hgwBean)){
                        notifyFound(hgwBean);
                    }
                }
            }
        }
    }

    @Override
    public void unRegisterGwSearchListener() {
        // Does nothing when no search is running.
        if (listener != null) {
            if (hardwarePlugin != null) {
                hardwarePlugin.getHardwareInstance().unRegisterDevFindListener(this);
            }
            listener = null;
            // Clearing lets a later registration report the same gateways again.
            foundDevices.clear();
        }
    }

    @Override
    public void onFind(List<HgwBean> list) {
        // A null list from the hardware layer is ignored.
        if (list == null) {
            return;
        }

        for (HgwBean hgwBean : list) {
            if (isPendingActivation(hgwBean)) {
                notifyFound(hgwBean);
            }
        }
    }

    /**
     * Whether it is in the to be activated state, only devices in this state will be found
     */
    private boolean isPendingActivation(HgwBean hgwBean) {
        if (hgwBean == null) {
            return false;
        }
        L.d(TAG, "token status: " + hgwBean.isToken() + "; active status: " + hgwBean.getActive());
        // Both conditions are needed: a gateway without a token, or with any active state other
        // than UNACTIVE, is skipped.
        return hgwBean.isToken() && (hgwBean.getActive() == ActiveEnum.UNACTIVE.getType());
    }

    private void notifyFound(HgwBean hgwBean) {
        L.d(TAG, "onFind, gwid: " + hgwBean.getGwId());
        // Finds that arrive after unregistration are logged but not reported.
        if (listener == null) {
            return;
        }
        // Prevent repeated reports
        if (null != foundDevices.get(hgwBean.getGwId())) {
            // Keyed by gateway id, so a gateway seen again in later finds is reported only once.
            return;
        }
        foundDevices.put(hgwBean.getGwId(), hgwBean);
        listener.onDevFind(hgwBean);
    }
}
