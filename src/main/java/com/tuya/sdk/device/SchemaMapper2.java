/*
 * Renames data-point maps between schema codes and schema ids by walking the schema map,
 * optionally serialising the result with fastjson or parsing a JSON payload first. Entries whose
 * keys no schema names are dropped.
 */
package com.tuya.sdk.device;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.smart.android.device.bean.SchemaBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts parameter maps between schema code keys and schema id keys.
 */
public class SchemaMapper2 {


    /**
     * Maps code-keyed values to id-keyed values.
     *
     * @return id-keyed value map
     */
    public static Map<String, Object> toIdKeyedValues(Map<String, Object> params, Map<String, SchemaBean> schemaMap) {
        Map<String, Object> valuesMap = new HashMap<String, Object>();
        // Walks the schemas, not params, so params keys matching no schema code are dropped;
        // example: schema id "1" with code "switch_led" turns {switch_led=true} into {1=true}.
        for (Map.Entry<String, SchemaBean> schemaEntry : schemaMap.entrySet()) {
            SchemaBean schemaItem = schemaEntry.getValue();
            String _schemaCode = schemaItem.getCode();
            if (params.containsKey(_schemaCode)) {
                valuesMap.put(schemaItem.getId(), params.get(_schemaCode));
            }
        }
        return valuesMap;
    }

    public static String toIdKeyedJson(Map<String, Object> params, Map<String, SchemaBean> schemaMap) {
        // fastjson's default toJSONString leaves out map entries whose value is null.
        return JSONObject.toJSONString(toIdKeyedValues(params, schemaMap));
    }

    public static String toCodeKeyedJson(Map<String, Object> params, Map<String, SchemaBean> schemaMap) {
        return JSONObject.toJSONString(toCodeKeyedValues(params, schemaMap));
    }

    /**
     * Maps id-keyed values to code-keyed values.
     *
     * @return code-keyed value map
     */
    public static Map<String, Object> toCodeKeyedValues(Map<String, Object> params, Map<String, SchemaBean> schemaMap) {
        Map<String, Object> valuesMap = new HashMap<String, Object>();
        // The presence check uses the schemaMap key, while the value is read from params under the
        // schema id, so the stored value is null when params lacks that id.
        for (Map.Entry<String, SchemaBean> schemaEntry : schemaMap.entrySet()) {

            String _schemaCode = schemaEntry.getKey();
            SchemaBean schemaItem = schemaEntry.getValue();
            String _schemaId = schemaItem.getId();
            if (params.containsKey(_schemaCode)) {
                valuesMap.put(schemaItem.getCode(), params.get(_schemaId));
            }
        }
        return valuesMap;
    }


    // Parses a JSON payload and maps its entries to code keys.
    public static Map<String, Object> parseToIdKeyedValues(String payload, Map<String, SchemaBean> schemaMap) {

        // Parsed into a HashMap so the payload's keys and values feed toCodeKeyedValues unchanged.
        Map<String, Object> reportDps = JSON.parseObject(payload, new TypeReference<HashMap<String, Object>>() {
        });
        return toCodeKeyedValues(reportDps, schemaMap);
    }
}
