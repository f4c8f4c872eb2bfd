/*
 * Parses the birthday with a fixed pattern and counts calendar years up to today. It subtracts one
 * when today's day of the year has not yet reached the birthday's.
 */
package com.zq.forcefreeapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Age in whole years from a birthday written yyyy-MM-dd.
 */
public class BirthUtil {

    /**
     * "0" when the birthday is missing or not a date.
     */
    public static String BirthdayToAge(String birthday) {
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
        } catch (ParseException | NullPointerException e) {
            return "0";
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Compares by day of year: with the birthday on day 160 and today on day 159, a year
        // difference of 24 becomes 23.
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        // A birthday in the future would give a negative count, which is clamped to 0.
        return String.valueOf(Math.max(age, 0));
    }
}
