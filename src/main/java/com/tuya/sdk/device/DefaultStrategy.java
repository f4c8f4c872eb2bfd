/*
 * Builds a value map from a JSON strategy template by copying its entries and putting the ordered
 * value in place of each "$" placeholder. One shared instance is created on first use with
 * double-checked locking.
 */
package com.tuya.sdk.device;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.L;

import java.util.HashMap;
import java.util.Map;

public class DefaultStrategy implements Strategy {
    public static final String TAG = "Standard-DefaultStrategy";
    public static volatile DefaultStrategy instance;

    public static Strategy getInstance() {
        if (null == instance) {
            synchronized (DefaultStrategy.class) {
                if (null == instance) {
                    instance = new DefaultStrategy();
                }
            }
        }
        return instance;
    }

    @Override
    public Map<String, Object> applyStrategy(String targetValue, Object orderValue, String strategyValue) {
        L.d(TAG, "strategyValue: " + strategyValue);
        Map<String, Object> valueMap = new HashMap<>();
        JSONObject jsonObject = JSON.parseObject(strategyValue);
        for (String tmpKey : jsonObject.keySet()) {
            // Only an exact string "$" is replaced; example: template
            // {"switch":"$","mode":"white"} with orderValue true gives {switch=true, mode=white}.
            if ("$".equals(jsonObject.get(tmpKey))) {
                valueMap.put(tmpKey, orderValue);
            } else {
                Object value = jsonObject.get(tmpKey);
                // Template entries whose value is null are skipped rather than stored.
                if (null != value) {
                    valueMap.put(tmpKey, value);
                }
            }
        }
        return valueMap;
    }
}
