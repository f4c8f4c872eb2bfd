/*
 * Routes data-point commands to one device through the BLE plugin's beacon manager. The channel is
 * available only when that plugin is registered and reports the device locally online as a beacon.
 */
package com.tuya.sdk.device;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.interior.api.ITuyaBlePlugin;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.sdk.api.IResultCallback;

public class BeaconChannel extends CommPipeline {

    public BeaconChannel(String id, DeviceContext sender) {
        super(id, sender);
    }

    @Override
    public String getPipelineName() {
        return CommunicationEnum.TY_BEACON.name();
    }

    @Override
    public boolean isAvailable() {
        ITuyaBlePlugin service = PluginManager.service(ITuyaBlePlugin.class);
        return service != null && service.getTuyaBeaconManager().isBeaconLocalOnline(id);
    }

    @Override
    public void sendDps(String dps, IResultCallback callback) {
        ITuyaBlePlugin pluginService = PluginManager.service(ITuyaBlePlugin.class);
        // Without the plugin, nothing is published and the callback is never called.
        if (pluginService != null) {
            pluginService.getTuyaBeaconManager().publishDps(id, dps, callback);
        }
    }
}
