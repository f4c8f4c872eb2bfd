/*
 * The user's bound devices as a flat data list; ManageFragment keeps them in order, uses each
 * row's devId for its BLE state and passes the rest to openProduct.
 */
package com.zq.forcefreeapp.page.manage.bean;

import java.util.List;

/**
 * Answer of user/product/list: the products the user has bound.
 */
public class GetBindedManageBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String jumpCode;
        /**
         * Tuya device id, used both for the connection check and as the devid extra.
         */
        private String devId;
        /**
         * The binding record's id; it is sent on as userProductId, the value the unbind call
         * takes.
         */
        private int id;
        private String macId;
        private String productName;
        private int productId;
        private String imgUrl;

        public String getJumpCode() {
            return jumpCode;
        }

        public String getDevId() {
            return devId;
        }

        public int getId() {
            return id;
        }

        public String getMacId() {
            return macId;
        }

        public String getProductName() {
            return productName;
        }

        public int getProductId() {
            return productId;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
