/*
 * Formats and compares dates. Server times in seconds become local-time text, and "yyyy-MM-dd"
 * days become day counts and month or age labels. It also gives the next-midnight expiry for
 * day-long caches and the month tabs of 妈妈课堂. Every "yyyy-MM-dd" input goes through parseDay, so
 * an unreadable day gives 0, null, false or "" instead of an exception. A new SimpleDateFormat is
 * made on every call.
 */
package cn.albevex.pregnant.utils;

import android.content.Context;

import cn.albevex.pregnant.bean.TopbarItemData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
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

    /**
     * Month, day and 24-hour time, without the year.
     */
    public static String formatTime(String seconds) {
        return format(seconds, "MM-dd HH:mm");
    }

    /**
     * A day as "yyyy-MM-dd".
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(DAY, Locale.CHINA).format(date);
    }

    /**
     * A span of server times (seconds) within a day: "09:00-10:30".
     */
    public static String formatTimeRange(long start, long end) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        // Both ends use one format. The seconds are multiplied by 1000 as longs, so large values
        // do not wrap.
        return format.format(new Date(start * 1000L)) + "-" + format.format(new Date(end * 1000L));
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
        // Rounded to whole days (a summer-time day has 23 or 25 hours), not cut toward zero: tomorrow is -1.
        return Math.round((parseDay(getToday()).getTime() - day.getTime()) / (24 * 3600 * 1000.0));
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
        // Calendar.add carries across month and year ends: three days after the 30th of a 31-day
        // month lands on the 2nd of the next month.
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
        // parseDay is checked first because daysSince returns 0 for unreadable text, which would
        // otherwise count as today.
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

    /**
     * "1700000000" gives "2023-11-14 22:13" (local time).
     */
    public static String formatDateTime(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * The stage for a birthday ("yyyy-MM-dd"): a due date still to come gives the pregnancy week
     * ("孕12周3天"), a past birthday the baby's age ("1岁2个月", "5个月", "20天"); "" for a date that
     * can't be read.
     */
    public static String formatAge(String birthday) {
        Date day = parseDay(birthday);
        if (day == null) {
            return "";
        }
        // A date that is still to come is taken as the due date.
        long days = daysSince(birthday);
        if (days < 0) {
            // The days still to go are taken off 280: 30 days left gives 250, shown as "孕35周5天". A
            // due date more than 280 days away shows "孕0周0天".
            long pregnancyDays = DateUtils.PREGNANCY_DAYS + days;
            return "孕" + Math.max(pregnancyDays, 0) / 7 + "周" + Math.max(pregnancyDays, 0) % 7 + "天";
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(day);
        Calendar today = Calendar.getInstance();
        // Counts whole calendar months since the birth month, less one when this month's birth day
        // has not come yet. Born on the 20th, fourteen month numbers back, with today the 10th,
        // gives 13 months, shown as "1岁1个月".
        int months = (today.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
                + today.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        if (today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        // Under one month, days are shown instead: 20 days gives "20天".
        if (months < 1) {
            return days + "天";
        }
        // Exactly 12 months gives "1岁" with no month part.
        return (months >= 12 ? months / 12 + "岁" : "") + (months % 12 > 0 ? months % 12 + "个月" : "");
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
            // trim allows spaces around the number. A null or non-numeric value throws a
            // RuntimeException, so the text comes back unchanged (null stays null).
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
        // context is not used; the value is whole seconds, with the remainder dropped.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * The end of today (next local midnight) in milliseconds: day-long caches expire then.
     */
    public static long getExpireTime() {
        Calendar calendar = Calendar.getInstance();
        // Goes back to the midnight that started today, then one day on, which is the next local
        // midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * The stages of 妈妈课堂: the baby's first year by month ("新生儿", "1个月" ... "11个月"), each
     * with its first day of age (0, 30 ... 330), none checked.
     */
    public static List<TopbarItemData> getTopbarItems() {
        List<TopbarItemData> items = new ArrayList<TopbarItemData>();
        for (int month = 0; month < 12; month++) {
            // Each tab's number is its month times 30 days, so "3个月" starts at day 90.
            items.add(new TopbarItemData(month == 0 ? "新生儿" : month + "个月", false, month * 30));
        }
        return items;
    }
}
