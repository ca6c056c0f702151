/*
 * Turns a count of pregnancy days into a 0-based week, a "孕N周M天" label or the days left to 280. It
 * also turns a birthday into the baby's day of life through DateUtils2.daysSince.
 */
package cn.albevex.pregnant.utils;

/**
 * 孕期日期计算
 */
public class DateUtils {

    /** 从末次月经到预产期的天数 */
    public static final int PREGNANCY_DAYS = 280;

    /**
     * The 0-based week of a pregnancy day: days 0 to 6 are week 0, day 140 is week 20.
     */
    public static int toGestationWeek(int days) {
        return days / 7;
    }

    /**
     * The day of a pregnancy as the home page heads it: day 87 gives "孕12周3天".
     */
    public static String getDayLabel(int days) {
        return "孕" + days / 7 + "周" + days % 7 + "天";
    }

    /**
     * Days until the due date: 280 - days.
     */
    public static int getDaysLeft(int days) {
        // The result goes negative once days passes 280: 290 gives -10.
        return PREGNANCY_DAYS - days;
    }

    /**
     * The baby's day of life for a birthday ("yyyy-MM-dd"): 1 on the birthday, 0 the day before,
     * negative while the birthday (a due date) is still to come.
     */
    public static int getDaysFromBirthday(String birthday) {
        return (int) DateUtils2.daysSince(birthday) + 1;
    }
}
