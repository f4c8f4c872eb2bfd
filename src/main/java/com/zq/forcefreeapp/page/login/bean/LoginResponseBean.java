/*
 * Read-only answer of the code login; getData() stays null when the reply has no data object, so
 * its token and homeId cannot be read then.
 */
package com.zq.forcefreeapp.page.login.bean;

/**
 * Answer of user/email/sms/login: the token, the home id and isRegister 1 on a user's first login.
 */
public class LoginResponseBean {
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
        private String token;
        private String homeId;
        /**
         * Stays 0 when the reply omits it, which differs from the first-login value 1.
         */
        private int isRegister;

        public String getToken() {
            return token;
        }

        public String getHomeId() {
            return homeId;
        }

        public int getIsRegister() {
            return isRegister;
        }
    }
}
