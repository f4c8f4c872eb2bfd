/*
 * Request body of the code login, filled only through its setters.
 */
package com.zq.forcefreeapp.page.login.bean;

/**
 * Body of user/email/sms/login; loginType 1 for a known user, 2 with the new Tuya home id.
 */
public class LoginRequestBean {
    private String email;
    private String smsCode;
    /**
     * Left unset it stays 0, which is neither of the two login types.
     */
    private int loginType;
    /**
     * Stays null unless setHomeId is called.
     */
    private String homeId;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }
}
