package com.tuya.sdk.user.bean;

/** Stand-in for the Tuya SDK's login token: the token and the RSA public key (decimal modulus and exponent) that encrypts the password. */
public class TokenBean {
    private String token;
    private String publicKey;
    private String exponent;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getExponent() {
        return exponent;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }
}
