package cn.albevex.pregnant.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间（秒）的格式化
 */
public class DateUtils2 {

    /**
     * "1700000000" gives "2023-11-14" (local time); text that is not a number is returned as it is.
     */
    public static String formatDate(String seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    public static String formatTime(String seconds) {
        return format(seconds, "MM-dd HH:mm");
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
}
