/*
 * Request body for setting a password; the two fields are set separately, and nothing in this
 * class compares them.
 */
package com.zq.forcefreeapp.page.login.bean;

/**
 * Body of user/setUp/pass.
 */
public class SetPasswordRequestBean {
    private String password;
    private String confirmPassword;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }
}
