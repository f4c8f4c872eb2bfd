package com.tuya.smart.home.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.device.bean.EnumSchemaBean;
import com.tuya.smart.android.device.bean.ValueSchemaBean;

/** The Tuya SDK's reader of a data point's property text (missing from the SDK). */
public class SchemaMapper {
    public static ValueSchemaBean toValueSchema(String property) {
        return JSON.parseObject(property, ValueSchemaBean.class);
    }

    public static EnumSchemaBean toEnumSchema(String property) {
        return JSON.parseObject(property, EnumSchemaBean.class);
    }
}
