/*
 * Keeps per-user read marks, item marks, reminder switches, daily nutrition and mother-class
 * ticks, weekly task sets and check-up completion labels as flat keys in the "checkin"
 * preferences. Each key is a fixed prefix plus an id, day, week or index, so the same number under
 * different prefixes is a separate record. DeviceManager.getCheckinStore returns a new object each
 * time. Stored values are shared through the file, but registered listeners belong to one object
 * only.
 */
package cn.albevex.pregnant.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 打卡记录（已了解过的提醒、每周任务、每日营养、产检）和提醒开关，保存在 SharedPreferences
 */
public class CheckinStore {

    private final SharedPreferences prefs;

    /**
     * Package-private: instances come only from DeviceManager.getCheckinStore.
     */
    CheckinStore(Context context) {
        prefs = context.getSharedPreferences("checkin", Context.MODE_PRIVATE);
    }

    /**
     * Records whether the user has read the reminder of that period.
     */
    public void markRead(String userKey, String period, boolean read) {
        // The key is userKey and period joined by an underscore, e.g. userKey "u1" and period "w3"
        // give "u1_w3".
        prefs.edit().putBoolean(userKey + "_" + period, read).apply();
    }

    public boolean isRead(String userKey, String period) {
        return prefs.getBoolean(userKey + "_" + period, false);
    }

    /**
     * Whether the item (a food marked "有用") was recorded with add.
     */
    public boolean contains(String id) {
        // Reads false until add is called for the id; nothing here unsets it.
        return prefs.getBoolean("item_" + id, false);
    }

    public void add(String id) {
        prefs.edit().putBoolean("item_" + id, true).apply();
    }

    /**
     * 首页提醒项的值或开关变化时得到通知；type 是提醒的类型（首页 RemindItem 的 TYPE_*）
     */
    public interface ReminderChangeListener {
        void notifyEnabledChange(int reminderType, boolean value);

        void notifyValueChange(int reminderType, int value);
    }

    /**
     * Listeners are held strongly, in registration order, on this instance only.
     */
    private final List<ReminderChangeListener> listeners = new ArrayList<ReminderChangeListener>();

    public void addListener(ReminderChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Whether the home page shows the check-up reminder row (shown unless switched off).
     */
    public boolean isExamEnabled() {
        return prefs.getBoolean("remind_exam", true);
    }

    public boolean isMustKnowEnabled() {
        return prefs.getBoolean("remind_must_know", true);
    }

    public boolean isTipsEnabled() {
        return prefs.getBoolean("remind_tips", true);
    }

    public boolean isNutritionEnabled() {
        return prefs.getBoolean("remind_nutrition", true);
    }

    public boolean isDrinkWaterEnabled() {
        return prefs.getBoolean("remind_drink_water", true);
    }

    /**
     * Whether check-up number index (0-based, as in PregnancyStageLookup) is done.
     */
    public boolean isExamDone(int index) {
        // A check-up counts as done when a completion label exists for its index;
        // setCompletedText(i, null) removes the key, which makes it not done again.
        return prefs.getString("exame_text_" + index, null) != null;
    }

    public void setDrinkWaterEnabled(boolean on) {
        prefs.edit().putBoolean("remind_drink_water", on).apply();
    }

    /**
     * The switches of the reminders of 提醒管理 (all on until switched off).
     */
    public boolean isMoveRemindOn() {
        return prefs.getBoolean("remind_move", true);
    }

    public void setMoveRemindOn(boolean on) {
        prefs.edit().putBoolean("remind_move", on).apply();
    }

    public boolean isSleepRemindOn() {
        return prefs.getBoolean("remind_sleep", true);
    }

    public void setSleepRemindOn(boolean on) {
        prefs.edit().putBoolean("remind_sleep", on).apply();
    }

    public boolean isCountRemindOn() {
        return prefs.getBoolean("remind_count", true);
    }

    public void setCountRemindOn(boolean on) {
        prefs.edit().putBoolean("remind_count", on).apply();
    }

    public boolean isPhotoRemindOn() {
        return prefs.getBoolean("remind_photo", true);
    }

    public void setPhotoRemindOn(boolean on) {
        prefs.edit().putBoolean("remind_photo", on).apply();
    }

    /**
     * Whether the day's nutrition was taken (每日营养提醒, by pregnancy day).
     */
    public boolean isChecked(int day) {
        // Nutrition uses an int day and mother class a String day, with different prefixes, so
        // isChecked(5) and isChecked("5") are independent.
        return prefs.getBoolean("nutrition_" + day, false);
    }

    public void setChecked(int day, boolean checked) {
        prefs.edit().putBoolean("nutrition_" + day, checked).apply();
    }

    /**
     * Whether the mother class of that day (0-based, as a string) was marked completed.
     */
    public boolean isChecked(String day) {
        return prefs.getBoolean("mmclass_" + day, false);
    }

    public void setChecked(String day, boolean checked) {
        prefs.edit().putBoolean("mmclass_" + day, checked).apply();
    }

    /**
     * The ids of the tasks ticked in that week (0-based).
     */
    public String[] getFinishedTaskIds(int week) {
        // The ids come from a set, so their order is not defined. A week with no entry gives an
        // empty array.
        return prefs.getStringSet("tasks_" + week, new HashSet<String>()).toArray(new String[0]);
    }

    public void setTasksFinished(boolean finished, int week, String... taskIds) {
        // The set is copied first because the set returned by getStringSet must not be modified in
        // place. Example: week 2 holds {a}; setTasksFinished(true, 2, "b", "c") stores {a, b, c},
        // and then setTasksFinished(false, 2, "a") stores {b, c}. Duplicate or unknown ids are
        // harmless.
        Set<String> ids = new HashSet<String>(prefs.getStringSet("tasks_" + week, new HashSet<String>()));
        if (finished) {
            ids.addAll(Arrays.asList(taskIds));
        } else {
            ids.removeAll(Arrays.asList(taskIds));
        }
        prefs.edit().putStringSet("tasks_" + week, ids).apply();
    }

    /**
     * Records that every task of the week (0-based) was done and sent.
     */
    public void setWeekFinished(int week, boolean finished) {
        // Independent of the task set: ticking every task does not set this flag, and unticking
        // tasks does not reset it.
        prefs.edit().putBoolean("week_done_" + week, finished).apply();
    }

    /**
     * The label of each check-up marked done ("于<date>完成"), by its 0-based number.
     */
    public SparseArray<String> getCompletedTexts() {
        SparseArray<String> texts = new SparseArray<String>();
        // Scans every key in the file and keeps those starting with exame_text_. The rest of the
        // key is parsed as the index, e.g. "exame_text_3" gives 3.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith("exame_text_")) {
                texts.put(Integer.parseInt(entry.getKey().substring("exame_text_".length())), (String) entry.getValue());
            }
        }
        return texts;
    }

    public void setCompletedText(int index, String text) {
        prefs.edit().putString("exame_text_" + index, text).apply();
    }

    /**
     * The four switches of 育儿提醒管理 (all on until switched off).
     */
    public boolean isInteractiveRemindOn() {
        // The parenting switches use their own parenting_remind_ keys, so isExamRemindOn is
        // separate from isExamEnabled.
        return prefs.getBoolean("parenting_remind_interactive", true);
    }

    public void setInteractiveRemindOn(boolean on) {
        prefs.edit().putBoolean("parenting_remind_interactive", on).apply();
    }

    public boolean isRiskTestRemindOn() {
        return prefs.getBoolean("parenting_remind_risk_test", true);
    }

    public void setRiskTestRemindOn(boolean on) {
        prefs.edit().putBoolean("parenting_remind_risk_test", on).apply();
    }

    public boolean isExamRemindOn() {
        return prefs.getBoolean("parenting_remind_exam", true);
    }

    public void setExamRemindOn(boolean on) {
        prefs.edit().putBoolean("parenting_remind_exam", on).apply();
    }

    public boolean isMenstruationRemindOn() {
        return prefs.getBoolean("parenting_remind_menstruation", true);
    }

    public void setMenstruationRemindOn(boolean on) {
        prefs.edit().putBoolean("parenting_remind_menstruation", on).apply();
    }
}
