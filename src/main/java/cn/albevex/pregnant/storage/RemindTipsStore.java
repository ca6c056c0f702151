/*
 * Reads home reminder text that UserManager writes into the same "user_info" preferences file, so
 * UserManager.clearUserInfo wipes it as well. One instance is kept per application context.
 */
package cn.albevex.pregnant.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地的首页提醒文字：首页从服务器拿到时存下的（UserManager.saveMustKnowRemind / saveTipsRemind，
 * 按孕期天数存），没网时首页用它们
 */
public class RemindTipsStore {

    private static RemindTipsStore instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private RemindTipsStore(Context context) {
        appContext = context;
        prefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public static synchronized RemindTipsStore getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new RemindTipsStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The must-know titles kept for any day of the week (0-based); empty when none was kept.
     */
    public List<String> getMustKnowTitles(int week) {
        // Checks the seven days of the week in order and returns the titles of the first day that
        // has any. Example: week 2 checks days 14 to 20. A key matches only when UserManager saved
        // it under the decimal day, e.g. "15".
        for (int day = week * 7; day < week * 7 + 7; day++) {
            String titles = prefs.getString("must_know_" + day, null);
            if (!TextUtils.isEmpty(titles)) {
                // The titles come back split on "###". This list has a fixed size, while the empty
                // fallback is a growable ArrayList.
                return Arrays.asList(titles.split("###"));
            }
        }
        return new ArrayList<String>();
    }

    /**
     * The warm tip kept for the pregnancy day, "" when none was kept.
     */
    public String getTip(int days) {
        return prefs.getString("tips_" + days, "");
    }
}
