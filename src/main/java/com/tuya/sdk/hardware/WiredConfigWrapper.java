/*
 * Adapter exposing TuyaWiredConfig through ITuyaWiredConfig. It forwards both startConfig
 * overloads and stopConfig unchanged to TuyaWiredConfig's own instance.
 */
package com.tuya.sdk.hardware;

import android.content.Context;

import com.tuya.smart.config.TuyaWiredConfig;
import com.tuya.smart.interior.hardware.ITuyaWiredConfig;

public class WiredConfigWrapper implements ITuyaWiredConfig {

    /**
     * Unlike the other wrappers' instances this field is not final, so reassigning it changes what
     * getInstance returns.
     */
    public static ITuyaWiredConfig INSTANCE = new WiredConfigWrapper();

    public static ITuyaWiredConfig getInstance() {
        return INSTANCE;
    }

    @Override
    public void startConfig(Context context, String token) {
        TuyaWiredConfig.getInstance().startConfig(context, token);
    }

    @Override
    public void stopConfig() {
        TuyaWiredConfig.getInstance().stopConfig();
    }

    @Override
    public void startConfig(Context context, String cadVer, String cdVer) {
        TuyaWiredConfig.getInstance().startConfig(context, cadVer, cdVer);
    }
}
