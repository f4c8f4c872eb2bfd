/*
 * Produces the date strings the screens and statistics requests use. Each public method builds a
 * fresh Calendar from the current time, shifts it by an offset, and prints it with a fixed
 * US-locale pattern. The private helpers day and monday hold the offset arithmetic, so a tab and a
 * beginDate made with the same offset always name the same day or week. formatDateMonth and
 * Changeformat reformat text they receive and return the input unchanged when it does not parse.
 */
package com.zq.forcefreeapp.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as the screens show them and as the record statistics ask for them: a day "yyyy-MM-dd", a
 * week by its Monday "yyyy-MM-dd", a month "yyyy-MM", a year "yyyy".
 */
public class DataUtil {

    /** Now, "yyyy-MM-dd HH:mm:ss", the form records are stamped with. */
    public static String getTodayStr2() {
        // Calendar.getInstance reads the device's default time zone, so the stamp is local time.
        return format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance());
    }

    /** The day offset days from today, "MM-dd" (a day tab). */
    public static String getOtherDay(int offset) {
        // A negative offset goes back in time. On the 1st of a month, offset -1 gives the last day
        // of the previous month, because day() adds to DAY_OF_MONTH and the Calendar rolls the
        // month.
        return format("MM-dd", day(offset));
    }

    /** The day offset days from today, "yyyy-MM-dd" (the DAY statistics' beginDate). */
    public static String getOtherDay2(int offset) {
        return format("yyyy-MM-dd", day(offset));
    }

    /** The day offset days from today, in the long form of the locale (the day shown). */
    public static String getOtherDay3(int offset) {
        // Unlike the other methods, this uses the device's default locale, so the month name and
        // the order of fields follow the system language.
        return DateFormat.getDateInstance(DateFormat.LONG).format(day(offset).getTime());
    }

    /** The year offset years from this one. */
    public static int getYearWithParameter(int offset) {
        // The year is plain arithmetic, so no Calendar roll is needed: offset -1 always gives last
        // year.
        return Calendar.getInstance().get(Calendar.YEAR) + offset;
    }

    /** The Monday of the week offset weeks from this one, "yyyy-MM-dd" (the WEEK statistics' beginDate). */
    public static String getWeekStart(int offset) {
        return format("yyyy-MM-dd", monday(offset));
    }

    /** The week offset weeks from this one, "MM-dd~MM-dd", Monday to Sunday (a week tab). */
    public static String getWeekRange(int offset) {
        // monday() is called again on the next line because add changes this Calendar in place;
        // reusing it would print the Sunday on both sides of "~".
        Calendar sunday = monday(offset);
        // Monday plus 6 is Sunday. The add rolls across the end of a month, so a week that starts
        // near a month's end prints the next month's day after "~".
        sunday.add(Calendar.DAY_OF_MONTH, 6);
        return format("MM-dd", monday(offset)) + "~" + format("MM-dd", sunday);
    }

    /** The month offset months from this one, "yyyy-MM" (a month tab and the MONTH statistics' beginDate). */
    public static String getMonthWithParameter(int offset) {
        Calendar calendar = Calendar.getInstance();
        // The day is pinned to the 1st so the month step never depends on the current month's
        // length; only year and month are printed.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The year rolls with the month: offset -1 in January gives December of the previous year.
        calendar.add(Calendar.MONTH, offset);
        return format("yyyy-MM", calendar);
    }

    /** The month of a time that starts "yyyy-MM", as "yyyy-MM"; the text itself when it has none. */
    public static String formatDateMonth(String time) {
        // SimpleDateFormat.parse reads only from the start of the text and ignores what follows,
        // so a full "yyyy-MM-dd HH:mm:ss" time gives its "yyyy-MM". Parsing is lenient by default,
        // so a month 13 rolls into January of the next year.
        try {
            SimpleDateFormat month = new SimpleDateFormat("yyyy-MM", Locale.US);
            return month.format(month.parse(time));
        } catch (ParseException | NullPointerException e) {
            // A text that does not start with a month throws ParseException, and null throws
            // NullPointerException; either way the input, null included, is handed back.
            return time;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd HH:mm"; the text itself in another form. */
    public static String Changeformat(String time) {
        try {
            Calendar calendar = Calendar.getInstance();
            // The seconds are required: a text ending at the minutes fails to parse and is
            // returned as it was.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time));
            // The seconds are dropped by printing without them, not rounded: 10:15:59 becomes
            // 10:15.
            return format("yyyy-MM-dd HH:mm", calendar);
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }

    /**
     * Adding to DAY_OF_MONTH rolls month and year as needed.
     */
    private static Calendar day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar;
    }

    private static Calendar monday(int offset) {
        Calendar calendar = Calendar.getInstance();
        // Sunday closes the week that began on the Monday before it.
        int sinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // sinceMonday counts the days since Monday. DAY_OF_WEEK runs from Sunday = 1 to Saturday =
        // 7, so Monday (2) gives 0, Wednesday (4) gives 2 and Sunday (1) gives 6. On a Wednesday
        // with offset -1, the add is -7 - 2 = -9, which lands on the previous week's Monday.
        calendar.add(Calendar.DAY_OF_MONTH, offset * 7 - sinceMonday);
        return calendar;
    }

    private static String format(String pattern, Calendar calendar) {
        // A new SimpleDateFormat is made per call because the class is not thread-safe. Locale.US
        // keeps the digits ASCII whatever the device language is.
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }
}
