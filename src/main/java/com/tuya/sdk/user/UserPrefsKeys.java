/*
 * Name of the user preferences file and the keys holding user info in it.
 */
package com.tuya.sdk.user;

public class UserPrefsKeys {

    public static final String PREFS_NAME = "TUYA_USER";

    public static final String USER_INFO_KEY = "user_info";
    public static final String TUYA_USER_INFO_KEY = "tuya_user_info";

}
