/*
 * Read-only answer of the password login; unlike the code-login answer it has no isRegister field,
 * so it never marks a first login.
 */
package com.zq.forcefreeapp.page.login.bean;

/**
 * Answer of user/pass/login: the token and the home id.
 */
public class PasswordLoginResponseBean {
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

    /**
     * token and homeId stay null when the reply leaves them out.
     */
    public static class DataBean {
        private String token;
        private String homeId;

        public String getToken() {
            return token;
        }

        public String getHomeId() {
            return homeId;
        }
    }
}
