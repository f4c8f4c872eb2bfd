/*
 * Singleton adapter that exposes TuyaEZConfig through the ITuyaEZConfig interface. It forwards
 * start and stop calls unchanged to TuyaEZConfig's own instance.
 */
package com.tuya.sdk.hardware;

import com.tuya.smart.config.TuyaEZConfig;
import com.tuya.smart.interior.hardware.ITuyaEZConfig;

public class EzConfigWrapper implements ITuyaEZConfig {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    public static final EzConfigWrapper INSTANCE = new EzConfigWrapper();

    public static ITuyaEZConfig getInstance() {
        return INSTANCE;
    }

    @Override
    public void startConfig(String pwd, String ssid, String token) {
        TuyaEZConfig.getInstance().startConfig(pwd, ssid, token);
    }

    @Override
    public void stopConfig() {
        TuyaEZConfig.getInstance().stopConfig();
    }
}
