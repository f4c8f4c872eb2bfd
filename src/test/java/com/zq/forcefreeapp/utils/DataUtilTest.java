package com.zq.forcefreeapp.utils;

import appserver.RecordRoutes;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The statistics periods as the app asks for them (DataUtil) and as the server cuts them: a week
 * Monday to Sunday, months and years across their ends.
 */
public class DataUtilTest {
    private static final DateTimeFormatter MONTH_DAY = DateTimeFormatter.ofPattern("MM-dd");

    @Test
    public void aWeekRunsFromMondayToSunday() {
        LocalDate today = LocalDate.now();
        LocalDate monday = LocalDate.parse(DataUtil.getWeekStart(0));
        assertEquals(DayOfWeek.MONDAY, monday.getDayOfWeek());
        assertTrue(!monday.isAfter(today) && monday.plusDays(7).isAfter(today));
        assertEquals(monday.minusWeeks(1).toString(), DataUtil.getWeekStart(-1));
        assertEquals(monday.minusWeeks(1).format(MONTH_DAY) + "~" + monday.minusDays(1).format(MONTH_DAY), DataUtil.getWeekRange(-1));
        // a Sunday closes the week of the Monday before it; a Monday opens its own
        assertArrayEquals(dates("2026-03-02", "2026-03-09"), RecordRoutes.period("WEEK", "2026-03-08"));
        assertArrayEquals(dates("2026-03-09", "2026-03-16"), RecordRoutes.period("WEEK", "2026-03-09"));
        assertArrayEquals(dates("2025-12-29", "2026-01-05"), RecordRoutes.period("WEEK", "2026-01-01"));
    }

    @Test
    public void daysMonthsAndYearsEndWhereTheCalendarDoes() {
        assertEquals(YearMonth.now().minusMonths(13).toString(), DataUtil.getMonthWithParameter(-13));
        assertEquals(LocalDate.now().minusDays(40).toString(), DataUtil.getOtherDay2(-40));
        assertEquals(LocalDate.now().getYear() - 3, DataUtil.getYearWithParameter(-3));
        assertEquals("2026-03", DataUtil.formatDateMonth("2026-03"));
        assertEquals("2026-03-05 10:20", DataUtil.Changeformat("2026-03-05 10:20:30"));
        assertArrayEquals(dates("2025-12-31", "2026-01-01"), RecordRoutes.period("DAY", "2025-12-31"));
        assertArrayEquals(dates("2024-02-01", "2024-03-01"), RecordRoutes.period("MONTH", "2024-02"));
        assertArrayEquals(dates("2025-12-01", "2026-01-01"), RecordRoutes.period("MONTH", "2025-12"));
        assertArrayEquals(dates("2025-01-01", "2026-01-01"), RecordRoutes.period("YEAR", "2025"));
    }

    private static LocalDate[] dates(String start, String end) {
        return new LocalDate[]{LocalDate.parse(start), LocalDate.parse(end)};
    }
}
