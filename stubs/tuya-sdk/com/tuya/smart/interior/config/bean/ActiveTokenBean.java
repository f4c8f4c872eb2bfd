package com.tuya.smart.interior.config.bean;

/** Part of the Tuya SDK's pairing beans that the first commit lacks: a pairing token and its secret; written from its callers. */
public class ActiveTokenBean {
    private String token;
    private String secret;

    public ActiveTokenBean() {
    }

    public ActiveTokenBean(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
