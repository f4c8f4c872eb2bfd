package com.tuya.sdk.hardware;

import android.content.Context;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.interior.api.ITuyaHardwarePlugin;
import com.tuya.smart.interior.enums.ActiveEnum;
import com.tuya.smart.interior.hardware.IDeviceHardwareFindListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the Tuya SDK's pairing layer that the first commit lacks; written from its callers. Watches the LAN during a
 * pairing for devices that announce themselves already activated (bound before) and tells each one once.
 */
public class OldDeviceHelper implements IDeviceHardwareFindListener {
    private final Context context;
    private final String token;
    private final ActivationSession session = new ActivationSession();
    private final Set<String> reported = new HashSet<>();
    private BaseActivator.OldDeviceListener oldDeviceListener;
    private EventTracker configCallback;
    private boolean running;

    public OldDeviceHelper(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    public ActivationSession getSession() {
        return session;
    }

    public void setOldDeviceListener(BaseActivator.OldDeviceListener oldDeviceListener) {
        this.oldDeviceListener = oldDeviceListener;
    }

    public void setConfigCallback(EventTracker configCallback) {
        this.configCallback = configCallback;
    }

    public void start() {
        running = true;
        ITuyaHardwarePlugin hardwarePlugin = PluginManager.service(ITuyaHardwarePlugin.class);
        if (hardwarePlugin != null) {
            hardwarePlugin.getHardwareInstance().registerDevFindListener(this);
        }
    }

    public void stop() {
        running = false;
        ITuyaHardwarePlugin hardwarePlugin = PluginManager.service(ITuyaHardwarePlugin.class);
        if (hardwarePlugin != null) {
            hardwarePlugin.getHardwareInstance().unRegisterDevFindListener(this);
        }
    }

    public void onDestroy() {
        stop();
        oldDeviceListener = null;
    }

    @Override
    public void onFind(List<HgwBean> list) {
        if (!running || list == null) {
            return;
        }
        for (HgwBean bean : list) {
            if (bean.getActive() != ActiveEnum.UNACTIVE.getType() && reported.add(bean.getGwId()) && oldDeviceListener != null) {
                oldDeviceListener.onOldDeviceActive(bean.getGwId());
            }
        }
    }
}
