package com.tuya.smart.sdk.bean;

import com.tuya.smart.android.device.bean.SchemaBean;

import java.util.Map;

/** The Tuya SDK's product bean (missing from the SDK): the product id and its data point schema. */
public class ProductBean {
    private String id;
    private SchemaInfo schemaInfo;
    private boolean wifi;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** Whether the product has a Wi-Fi module besides BLE. */
    public boolean hasWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public SchemaInfo getSchemaInfo() {
        return schemaInfo;
    }

    public void setSchemaInfo(SchemaInfo schemaInfo) {
        this.schemaInfo = schemaInfo;
    }

    /** The schema keyed by data point id, and by data point code. */
    public static class SchemaInfo {
        private Map<String, SchemaBean> schemaMap;
        private Map<String, SchemaBean> dpCodeSchemaMap;

        public Map<String, SchemaBean> getSchemaMap() {
            return schemaMap;
        }

        public void setSchemaMap(Map<String, SchemaBean> schemaMap) {
            this.schemaMap = schemaMap;
        }

        public Map<String, SchemaBean> getDpCodeSchemaMap() {
            return dpCodeSchemaMap;
        }

        public void setDpCodeSchemaMap(Map<String, SchemaBean> dpCodeSchemaMap) {
            this.dpCodeSchemaMap = dpCodeSchemaMap;
        }
    }
}
