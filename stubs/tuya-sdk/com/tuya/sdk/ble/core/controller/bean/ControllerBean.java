package com.tuya.sdk.ble.core.controller.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// The device a BLE controller drives: given when it is attached, completed from the device info and the cloud.
public class ControllerBean {
    public String address;
    public int deviceType;
    public String uuid;
    public String devId;
    public String oldDevId;
    public String productId;
    public String devName;
    public String loginKey;
    public String authKey;
    public String serverAuthKey;
    public boolean newAuthKey;
    public boolean needBeaconKey;
    public boolean plugPlayFlag;
    public String dv;
    public String pv;
    public String mv;
    public String zigbeeMac;
    public boolean autoConnect;
    public boolean directly;
    public boolean isShare;
    public boolean isPaired;
    public boolean isForce;
    public Map<String, Object> params;
    // Names of the fields mergeBean copies from this bean.
    public List<String> updateFields;

    public static class Builder {
        private final ControllerBean bean = new ControllerBean();

        // Each field set is named in updateFields, so the bean can also update a controller's bean.
        private Builder mark(String field) {
            if (bean.updateFields == null) {
                bean.updateFields = new ArrayList<>();
            }
            bean.updateFields.add(field);
            return this;
        }

        public Builder address(String address) {
            bean.address = address;
            return mark("address");
        }

        public Builder deviceType(int deviceType) {
            bean.deviceType = deviceType;
            return mark("deviceType");
        }

        public Builder uuid(String uuid) {
            bean.uuid = uuid;
            return mark("uuid");
        }

        public Builder devId(String devId) {
            bean.devId = devId;
            return mark("devId");
        }

        public Builder productId(String productId) {
            bean.productId = productId;
            return mark("productId");
        }

        public Builder devName(String devName) {
            bean.devName = devName;
            return mark("devName");
        }

        public Builder loginKey(String loginKey) {
            bean.loginKey = loginKey;
            return mark("loginKey");
        }

        public Builder isShare(boolean isShare) {
            bean.isShare = isShare;
            return mark("isShare");
        }

        public Builder directly(boolean directly) {
            bean.directly = directly;
            return mark("directly");
        }

        public Builder isForce(boolean isForce) {
            bean.isForce = isForce;
            return mark("isForce");
        }

        public Builder setAutoConnect(boolean autoConnect) {
            bean.autoConnect = autoConnect;
            return mark("autoConnect");
        }

        public Builder params(Map<String, Object> params) {
            bean.params = params;
            return mark("params");
        }

        public ControllerBean build() {
            return bean;
        }
    }
}
