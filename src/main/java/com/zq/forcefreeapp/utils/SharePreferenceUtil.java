/*
 * Stores a few strings in private SharedPreferences files reached through
 * MyApplication.getAppContext(), which must already return a context when any method here runs.
 * Each pair of save and get methods handles one key, and each get returns the empty string when
 * nothing is stored. clearUserInfo empties only the user info file.
 */
package com.zq.forcefreeapp.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.zq.forcefreeapp.MyApplication;

/**
 * 存储在sharepreference下
 */
public class SharePreferenceUtil {
    /**
     * Three separate files: user info holds USER_NAME and TOKEN, tips holds TIPS, and yinsi holds
     * YINSI.
     */
    private static final String USER_INFO = "userinfo";
    private static final String WAIST_TIPS = "tips";
    private static final String YINSI_INFO = "yinsi";

    public static void saveYinsi(String yinsi) {
        SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences(YINSI_INFO, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("YINSI", yinsi);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // later get sees the new value straight away.
        editor.apply();
    }

    public static String getYinsi() {
        SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences(YINSI_INFO, Activity.MODE_PRIVATE);
        // A missing key reads back as the empty string rather than null.
        String yinsi = preferences.getString("YINSI", "");
        return yinsi;
    }

    public static void saveUserName(String userName) {
        SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences(USER_INFO, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Shares the user info file with the token, so clearUserInfo removes both.
        editor.putString("USER_NAME", userName);
        editor.apply();
    }

    public static String getUserName() {
        SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences(USER_INFO, Activity.MODE_PRIVATE);
        String userName = preferences.getString("USER_NAME", "");
        return userName;
    }

    public static void saveToken(String token) {
        SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences(USER_INFO, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("TOKEN", token);
        editor.apply();
    }

    public static String getToken() {
        SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences(USER_INFO, Activity.MODE_PRIVATE);
        String token = preferences.getString("TOKEN", "");
        return token;
    }

    public static void saveTips(String tips) {
        SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences(WAIST_TIPS, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("TIPS", tips);
        editor.apply();
    }

    public static String getTips() {
        SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences(WAIST_TIPS, Activity.MODE_PRIVATE);
        String tips = preferences.getString("TIPS", "");
        return tips;
    }

    public static void clearUserInfo() {
        SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences(USER_INFO, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Clears only the user info file; the tips and yinsi entries remain.
        editor.clear().apply();//清空数据
    }

}
