package com.tuya.smart.sdk.bean;

import java.util.List;

/** The Tuya SDK's standard function schema of a product (missing from the SDK): which strategy maps each standard code. */
public class ProductStandardConfig {
    public List<FunctionSchemaBean> functionSchemaList;

    public static class FunctionSchemaBean {
        public String standardCode;
        public String strategyCode;
    }
}
