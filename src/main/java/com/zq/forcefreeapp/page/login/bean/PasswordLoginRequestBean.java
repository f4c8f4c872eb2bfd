/*
 * Request body of the password login, built through its two setters and never read back here.
 */
package com.zq.forcefreeapp.page.login.bean;

/**
 * Body of user/pass/login.
 */
public class PasswordLoginRequestBean {
    private String email;
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
