package com.zq.forcefreeapp.utils;

import java.util.regex.Pattern;

/**
 * Checks typed input.
 */
public class CheckUtil {
    /**
     * Needs at least one dot after the @, so name@host is rejected; before the @, only word
     * characters, dot, plus and hyphen are allowed.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * True for an address of the form name@domain.tld; false for an empty or null text.
     */
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
