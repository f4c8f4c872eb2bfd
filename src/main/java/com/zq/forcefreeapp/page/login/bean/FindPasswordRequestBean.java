/*
 * Write-only request body for resetting a password: the caller fills all three fields through the
 * setters and the object is then sent as it is.
 */
package com.zq.forcefreeapp.page.login.bean;

/**
 * Body of user/update/pass: the mailed code with the new password.
 */
public class FindPasswordRequestBean {
    private String email;
    private String smsCode;
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
