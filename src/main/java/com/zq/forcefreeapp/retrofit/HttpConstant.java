/*
 * Process-wide mutable strings hold the signed-in user's session token and profile fields, plus
 * the API base address and Chinese and English agreement page addresses.
 */
package com.zq.forcefreeapp.retrofit;

public class HttpConstant {
    /**
     * Starts empty; the header interceptor in RetrofitApiManager reads it on every request, so a
     * new value applies to the next call without rebuilding the client.
     */
    public static String token = "";
    public static String nickname = "";
    public static String headurl = "";
    public static String age = "";
    public static String sex = "";
    public static String height = "";
    public static String power = "";
    public static String homeid = "";

    /**
     * The service reads this only when it is first built, so later changes don't reach the cached
     * service.
     */
    public static String baseurl="https://www.vendor.example/api/";
    public static String serviceurl_cn="https://www.vendor.example/user-agreement.html";
    public static String privacyagreementurl_cn="https://www.vendor.example/privacy-agreement.html";
    public static String serviceurl="https://www.vendor.example/user-agreement-en.html";
    public static String privacyagreementurl="https://www.vendor.example/privacy-agreement-en.html";
}
