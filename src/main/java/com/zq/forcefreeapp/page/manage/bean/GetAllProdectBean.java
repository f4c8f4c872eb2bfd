/*
 * One page of the product catalogue, nested as data.list and read by ChooseManageActivity, where
 * the page's size decides whether another page is asked for.
 */
package com.zq.forcefreeapp.page.manage.bean;

import java.util.List;

/**
 * Answer of product/list, one page of products.
 */
public class GetAllProdectBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * ChooseManageActivity calls size() on this list, so a missing list would make that call
         * fail; ten entries mean a full page.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String productRemark;
            private String productName;
            private String imgUrl;
            /**
             * Passed to the rope screen so that a new device of this product can be added.
             */
            private String pid;
            private String courseImage;
            /**
             * openProduct uses this to pick the screen; an unknown value opens nothing.
             */
            private String jumpCode;
            /**
             * Product id, passed on as the id extra of the opened screen.
             */
            private int id;

            public String getProductRemark() {
                return productRemark;
            }

            public String getProductName() {
                return productName;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getPid() {
                return pid;
            }

            public String getCourseImage() {
                return courseImage;
            }

            public String getJumpCode() {
                return jumpCode;
            }

            public int getId() {
                return id;
            }
        }
    }
}
