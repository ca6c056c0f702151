package cn.albevex.pregnant.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间（秒）的格式化
 */
public class DateUtils2 {

    private static final String DAY = "yyyy-MM-dd";

    /**
     * "1700000000" gives "2023-11-14" (local time); text that is not a number is returned as it is.
     */
    public static String formatDate(String seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    public static String formatTime(String seconds) {
        return format(seconds, "MM-dd HH:mm");
    }

    /**
     * Whole days from the date ("yyyy-MM-dd") to today: 1 for yesterday, negative for a future date,
     * 0 for a date that can't be read.
     */
    public static long daysSince(String date) {
        Date day = parseDay(date);
        if (day == null) {
            return 0;
        }
        return (parseDay(getToday()).getTime() - day.getTime() + 12 * 3600 * 1000L) / (24 * 3600 * 1000L);
    }

    /**
     * The date moved by that many days, or null for a date that can't be read.
     */
    public static String addDays(String date, int days) {
        Date day = parseDay(date);
        if (day == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.add(Calendar.DATE, days);
        return new SimpleDateFormat(DAY, Locale.CHINA).format(calendar.getTime());
    }

    public static String getToday() {
        return new SimpleDateFormat(DAY, Locale.CHINA).format(new Date());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * Whether the date ("yyyy-MM-dd") is today or past; false for a date that can't be read.
     */
    public static boolean isDateArrived(String date) {
        return parseDay(date) != null && daysSince(date) >= 0;
    }

    /**
     * The month of the date, as a circle is named: "2027-03-15" gives "2027年3月"; "" for a date
     * that can't be read.
     */
    public static String formatMonth(String date) {
        Date day = parseDay(date);
        return day == null ? "" : new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(day);
    }

    private static Date parseDay(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DAY, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(String seconds, String pattern) {
        long value;
        try {
            value = Long.parseLong(seconds.trim());
        } catch (RuntimeException e) {
            return seconds;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(value * 1000L));
    }

    /**
     * Now, in seconds, as the "t" param of the signed requests.
     */
    public static String getTimestamp(Context context) {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * The end of today (next local midnight) in milliseconds: day-long caches expire then.
     */
    public static long getExpireTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }
}
