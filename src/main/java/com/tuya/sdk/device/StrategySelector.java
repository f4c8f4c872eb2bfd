/*
 * Finds the strategy for an action by matching it against the standard codes in a product's
 * function schemas.
 */
package com.tuya.sdk.device;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.bean.ProductStandardConfig;

public class StrategySelector {
    public static final String LOG_TAG = "Standard-StrategySelector";

    public static Strategy findStrategy(ProductStandardConfig schemaConfig, String action) {
        for (ProductStandardConfig.FunctionSchemaBean functionSchemaBean: schemaConfig.functionSchemaList) {
            // The first schema with an equal standard code wins; later duplicates are ignored, and
            // no match returns null.
            if (functionSchemaBean.standardCode.equals(action)) {
                return StrategyMapping.resolveStrategy(functionSchemaBean.strategyCode);
            }
        }
        L.e(LOG_TAG, "No strategy found!");
        return null;
    }
}
