/*
 * Resolves a strategy code to one of the shared strategy instances, returning null and logging an
 * error for codes it does not know.
 */
package com.tuya.sdk.device;

import com.tuya.smart.android.common.utils.L;

public class StrategyMapping {
    public static final String TAG = "Standard-StrategyMapping";

    public static Strategy resolveStrategy(String strategyCode) {
        L.d(TAG, "strategyCode: " + strategyCode);
        Strategy strategy = null;
        // A null strategyCode makes the String switch throw NullPointerException before any case
        // is tried.
        switch (strategyCode) {
            case StrategyCodes.DEFAULT:
                strategy = DefaultStrategy.getInstance();
                break;
            case StrategyCodes.ENUM:
                strategy = EnumStrategy.getInstance();
                break;
            // All the algorithm codes below share ColorStrategy, which at present applies the
            // default placeholder substitution.
            case StrategyCodes.CZ_TIMER1:
            case StrategyCodes.CZ_TIMER2:
            case StrategyCodes.DJ_V1_HSV:
            case StrategyCodes.DJ_V1_SCENE:
            case StrategyCodes.DJ_V2_COLOR:
            case StrategyCodes.DJ_V2_CONTR:
            case StrategyCodes.DJ_V2_MUSIC:
            case StrategyCodes.DJ_V2_SCENE:
                strategy = ColorStrategy.getInstance();
                break;
            default:
                L.e(TAG, strategyCode + " have no match strategy !");
                break;
        }
        return strategy;
    }
}
