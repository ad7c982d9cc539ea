/*
 * Date helpers that format with a new SimpleDateFormat in Locale.CHINA on each call, plus day
 * arithmetic on raw millisecond differences.
 */
package com.velrenor.xksdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具.
 */
public class DateUtils {

    /** 一天的毫秒数 */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 按 yyyy-MM-dd 格式化
     */
    public static String format(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /**
     * 按指定格式格式化
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 日期, 如 2016-05-20
     */
    public static String formatDate(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /**
     * 日期和时间, 如 2016-05-20 13:14:00
     */
    public static String formatDateTime(Date date) {
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 月日, 如 05-20
     */
    public static String formatShortDate(Date date) {
        return format(date, "MM-dd");
    }

    /**
     * 时长(毫秒)转为倒计时文字, 如 1天02:03:04, 不足一天时为 02:03:04
     */
    public static String formatDuration(long millis) {
        // Each step drops its remainder. For example, 93784000 ms gives 93784 s, 1 day, 26 % 24 =
        // 2 h, 3 min and 4 s, which formats as "1天02:03:04".
        long seconds = millis / 1000;
        long days = seconds / (24 * 60 * 60);
        long hours = seconds / (60 * 60) % 24;
        long minutes = seconds / 60 % 60;
        seconds = seconds % 60;

        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        // The day prefix appears only from 86400000 ms upward, and shorter values give the clock
        // part alone.
        return days > 0 ? days + "天" + time : time;
    }

    /**
     * 两个日期相隔的整天数(不分先后)
     */
    public static long daysBetween(Date date1, Date date2) {
        // Truncates to whole days, so dates 36 hours apart give 1 in either order.
        return Math.abs(date1.getTime() - date2.getTime()) / DAY_MILLIS;
    }

    /**
     * date1 减去 date2 的天数, 含小数
     */
    public static double diffDays(Date date1, Date date2) {
        // The result is signed and keeps the fraction, so 36 hours later gives 1.5 and 36 hours
        // earlier gives -1.5.
        return (double) (date1.getTime() - date2.getTime()) / DAY_MILLIS;
    }
}
