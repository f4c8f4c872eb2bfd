/*
 * The user's profile, read-only and held entirely as strings, so readers must handle both sex
 * spellings and strip the unit from the height; for example, "181cm" only reads as the number 181
 * after the "cm" is removed.
 */
package com.zq.forcefreeapp.page.setting.bean;

/**
 * Answer of user/info; sex is "男"/"女" or "Man"/"Woman", userHeight like "181cm".
 */
public class GetPersonInfoBean {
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
        private String nickName;
        private String imgUrl;
        /**
         * Kept as the text that was sent; no date parsing happens here.
         */
        private String birthday;
        private String sex;
        private String userHeight;
        private String userWeight;

        public String getNickName() {
            return nickName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getSex() {
            return sex;
        }

        public String getUserHeight() {
            return userHeight;
        }

        public String getUserWeight() {
            return userWeight;
        }
    }
}
