/*
 * Keeps baby and pregnancy data in the private baby_data preferences file: vaccine dates per dose,
 * the nutrition reminder time and today's water cups. It also works out check-up dates from the
 * stored pregnancy start. Writes use apply, so later reads in the same process see them at once.
 */
package cn.albevex.pregnant.content;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.bean.VaccineBean;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.DateUtils2;

/**
 * 宝宝和孕期的本地记录
 */
public class BabyDataHelper {

    public static void init(Context context) {
    }

    public static void refresh(Context context, int[] ids) {
    }

    /**
     * Keeps the date the user chose for the vaccine, which the baby's schedule then shows.
     */
    public static void updateVaccine(Context context, VaccineBean vaccine) {
        // One key per dose; for example, id 5 is stored under vaccine_date_5, and saving the same
        // id again replaces the date.
        context.getSharedPreferences("baby_data", Context.MODE_PRIVATE).edit()
                .putString("vaccine_date_" + vaccine.getId(), vaccine.getVaccine_date()).apply();
    }

    /**
     * The day of check-up number index (0-based): the first day of its week in
     * PregnancyStageLookup.STAGE_WEEKS; an index past the last gives the last check-up.
     */
    public static Date getExamDate(Context context, int index) {
        int[] weeks = PregnancyStageLookup.STAGE_WEEKS;
        // Clamps the index, so a negative one gives the first check-up, then makes the week
        // 0-based. For example, a week of 20 becomes 19, so the day is the start plus 133 days.
        int week = weeks[Math.max(0, Math.min(index, weeks.length - 1))] - 1;
        String day = DateUtils2.addDays(UserManager.getInstance(context).getPregnancyStartDate(), week * 7);
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day);
        } catch (Exception e) {
            // Any parse failure falls back to now rather than null, so callers always get a Date.
            return new Date();
        }
    }

    /**
     * The nutrition reminder: its time (seconds), "" before one is set.
     */
    public static NutritionRecord getNutritionRecord(Context context) {
        // Built fresh on each call; changing it writes nothing back.
        NutritionRecord record = new NutritionRecord();
        record.time = context.getSharedPreferences("baby_data", Context.MODE_PRIVATE).getString("nutrition_time", "");
        return record;
    }

    /**
     * Keeps the time (seconds) the nutrition reminder comes next.
     */
    public static void setNutritionTime(Context context, String time) {
        context.getSharedPreferences("baby_data", Context.MODE_PRIVATE).edit().putString("nutrition_time", time).apply();
    }

    /**
     * Today's water: the time of the last cup (seconds, "" for none) and the cups drunk.
     */
    public static DrinkRecord getDrinkRecord() {
        DrinkRecord record = new DrinkRecord();
        record.time = record.prefs.getString("drink_time", "");
        // For example, stored bits 0b1011 mean cups 0, 1 and 3 were drunk, so times is 3.
        record.times = Integer.bitCount(record.cups());
        return record;
    }

    public static class NutritionRecord {
        public String time;
    }

    /**
     * The cups are kept for the day as bits (bit i: cup i drunk).
     */
    public static class DrinkRecord {
        public String time;
        public int times;
        private final SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences("baby_data", Context.MODE_PRIVATE);
        /**
         * Fixed when the record is built, so a record kept past midnight still reads and writes
         * that earlier day's cups. drink_time has no date in its key.
         */
        private final String cupsKey = "drink_cups_" + DateUtils2.getToday();

        public boolean isDrunk(int cup) {
            return (cups() & (1 << cup)) != 0;
        }

        /**
         * Marks the cups (0 to 7) drunk or not today; a drunk cup also becomes the last one's time.
         */
        public void record(boolean drunk, int[] cupIndexes) {
            int cups = cups();
            for (int cup : cupIndexes) {
                // Sets or clears each named bit and leaves the others; for example, 0b0101 with
                // drunk false and index 2 gives 0b0001.
                cups = drunk ? cups | (1 << cup) : cups & ~(1 << cup);
            }
            SharedPreferences.Editor editor = prefs.edit().putInt(cupsKey, cups);
            if (drunk) {
                // Seconds since the epoch; clearing cups leaves the last time unchanged.
                time = String.valueOf(System.currentTimeMillis() / 1000);
                editor.putString("drink_time", time);
            }
            editor.apply();
            times = Integer.bitCount(cups);
        }

        /**
         * Read on every call, so two records for the same day see each other's writes.
         */
        private int cups() {
            return prefs.getInt(cupsKey, 0);
        }
    }
}
