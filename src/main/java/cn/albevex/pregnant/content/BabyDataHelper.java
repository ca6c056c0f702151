package cn.albevex.pregnant.content;

import android.content.Context;

import cn.albevex.pregnant.bean.VaccineBean;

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
        context.getSharedPreferences("baby_data", Context.MODE_PRIVATE).edit()
                .putString("vaccine_date_" + vaccine.getId(), vaccine.getVaccine_date()).apply();
    }
}
