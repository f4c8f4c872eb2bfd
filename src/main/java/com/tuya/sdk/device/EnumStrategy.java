/*
 * Translates an ordered value through per-key enum tables. The strategy JSON maps each output key
 * to a JSON string of enum entries, and the entry whose key equals the ordered value's text
 * supplies that output's value. A template or table that parses to null is logged and adds nothing
 * to the result.
 */
package com.tuya.sdk.device;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.L;

import java.util.HashMap;
import java.util.Map;

public class EnumStrategy implements Strategy {

    public static volatile EnumStrategy instance;

    public static Strategy getInstance() {
        if (null == instance) {
            synchronized (EnumStrategy.class) {
                if (null == instance) {
                    instance = new EnumStrategy();
                }
            }
        }
        return instance;
    }

    @Override
    public Map<String, Object> applyStrategy(String targetValue, Object orderValue, String strategyValue) {
        Map<String ,Object> valueMap = new HashMap<>();
        JSONObject strategyValueObject = JSON.parseObject(strategyValue);
        if (strategyValueObject != null) {
            for (String tmpKey : strategyValueObject.keySet()) {
                // enumMapping
                JSONObject value = JSON.parseObject((String) strategyValueObject.get(tmpKey));
                if (value != null) {
                    for (String enumKey : value.keySet()) {
                        // Compares as text via String.valueOf, so a numeric or boolean orderValue
                        // matches its textual key; with no match the output key is left out.
                        if (enumKey.equals(String.valueOf(orderValue))) {
                            Object finalValue = value.get(enumKey);
                            if (finalValue != null) {
                                valueMap.put(tmpKey, finalValue);
                            }
                        }
                    }
                } else {
                    L.e("EnumStrategy", "enumMapping value is empty");
                }

            }
        } else {
            L.e("EnumStrategy", "strategyValue is empty");
        }
        return valueMap;
    }

}
