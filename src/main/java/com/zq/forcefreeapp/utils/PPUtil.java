/*
 * Builds the BleOptions the scale SDK is configured with. A new object is made on every call, so
 * changes one caller makes never reach another caller.
 */
package com.zq.forcefreeapp.utils;

import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.device.PPUnitType;

/**
 * Settings of the kitchen scale SDK for this app.
 */
public class PPUtil {

    /**
     * Grams by default (the scale reports the unit it shows); search tag 0: measure settings are
     * sent on connect.
     */
    public static BleOptions getBleOptions() {
        BleOptions options = new BleOptions();
        options.setUnitType(PPUnitType.Unit_G);
        options.setSearchTag(0);
        return options;
    }
}
