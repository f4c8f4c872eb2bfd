/*
 * Supplies a lazily created shared strategy whose only override hands the call straight to the
 * default placeholder substitution.
 */
package com.tuya.sdk.device;

import java.util.Map;

public class ColorStrategy extends DefaultStrategy {
    public static volatile ColorStrategy colorInstance;

    /**
     * Hides DefaultStrategy.getInstance, and keeps an instance separate from the one held in
     * DefaultStrategy.instance.
     */
    public static Strategy getInstance() {
        if (null == colorInstance) {
            synchronized (DefaultStrategy.class) {
                if (null == colorInstance) {
                    colorInstance = new ColorStrategy();
                }
            }
        }
        return colorInstance;
    }

    @Override
    public Map<String, Object> applyStrategy(String targetValue, Object orderValue, String strategyValue) {
        return super.applyStrategy(targetValue, orderValue, strategyValue);
    }
}
