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
}
