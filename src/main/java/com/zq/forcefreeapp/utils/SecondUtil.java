/*
 * Formats a count of seconds as zero-padded hours:minutes:seconds or minutes:seconds, using
 * integer division and subtraction.
 */
package com.zq.forcefreeapp.utils;

public class SecondUtil {

    /**
     * 时
     */
    private static final int HOUR_SECOND = 60 * 60;
    /**
     * 分
     */
    private static final int MINUTE_SECOND = 60;

    /**
     * 秒 转换成字符串 （小时:分钟:秒）
     *
     * @param second
     * @return
     */
    public static String getTimeStrBySecond(int second) {
        // Zero and negative counts give the all-zero string.
        if (second <= 0) {
            return "00:00:00";
        }
        int time = second;
        StringBuilder sb= new StringBuilder();
        int h;
        int m;
        int s;

        // For example, 3725 s gives h = 1 with 125 left, then m = 2 with 5 left, so the result is
        // "01:02:05".
        h = time / HOUR_SECOND;
        if (h > 0) {
            time -= h * HOUR_SECOND;
        }
        // 计算分钟
        m = time / MINUTE_SECOND;
        if (m > 0) {
            time -= m * MINUTE_SECOND;
        }

        //计算秒
        s = time;

        // Padding adds only one leading zero, so hours of 100 or more print in full: 360000 s
        // gives "100:00:00".
        sb.append((h >= 10) ? (h + "") : ("0" + h)).append(":");
        sb.append((m >= 10) ? m + "" : ("0" + m)).append(":");
        sb.append((s >= 10) ? s + "" : ("0" + s));

        return sb.toString();
    }


    /**
     * 秒 转换成字符串 （分钟:秒）
     * @param second
     * @return
     */
    public static String getTimeStrBySecond2(int second) {
        if (second <= 0) {
            return "00:00";
        }
        int time = second;
        StringBuilder sb= new StringBuilder();

        int m;
        int s;

        // 计算分钟
        m = time / MINUTE_SECOND;
        // Minutes are not carried into hours here, so 3725 s gives "62:05".
        if (m > 0) {
            time -= m * MINUTE_SECOND;
        }

        //计算秒
        s = time;

        sb.append((m >= 10) ? m + "" : ("0" + m)).append(":");
        sb.append((s >= 10) ? s + "" : ("0" + s));

        return sb.toString();
    }
}
