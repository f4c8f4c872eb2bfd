package com.tuya.smart.android.device.bean;

/** The Tuya SDK's data point schema bean (missing from the SDK): a data point's id, code, type, mode and property text. */
public class SchemaBean {
    public String id;
    public String code;
    public String name;
    public String type;
    public String mode;
    public String schemaType;
    public String property;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getMode() {
        return mode;
    }

    public String getSchemaType() {
        return schemaType;
    }

    public String getProperty() {
        return property;
    }
}
