/*
 * Read-only answer of the user check: there are no setters, so code, msg and data keep what the
 * reply gave them, and data stays null if the reply had none.
 */
package com.zq.forcefreeapp.page.login.bean;

/**
 * Answer of user/userInDb: data.hasUserInDb tells whether the e-mail belongs to a known user.
 */
public class CheckUserBean {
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
         * Defaults to false when the field is absent, which reads the same as an unknown e-mail.
         */
        private boolean hasUserInDb;

        public boolean isHasUserInDb() {
            return hasUserInDb;
        }
    }
}
