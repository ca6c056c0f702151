/*
 * Holds the current user's identity, login, pregnancy and baby dates, preferences and cached
 * reminder text in the "user_info" preferences, with one instance per application context. Setters
 * write with apply(). Those for mode, due date, baby birthday and city also notify in-memory
 * listener lists, each through a copy, so a listener may unregister while it is being called. Some
 * values are derived rather than stored: login comes from uid and hash, the dad state from mode 0
 * plus a uid, and the birthday sent to the server from the mode.
 */
package cn.albevex.pregnant.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.bean.MMHomeBean;
import cn.albevex.pregnant.bean.UserBean;
import cn.albevex.pregnant.utils.DateUtils;
import cn.albevex.pregnant.utils.DateUtils2;

/**
 * 当前用户：身份、登录信息和偏好，保存在 SharedPreferences
 */
public class UserManager {

    /** 用户身份：准妈妈 */
    public static final int MODE_PREGNANT = 9;
    /** 用户身份：宝妈 */
    public static final int MODE_BABY = 17;
    /** 用户身份：备孕 */
    public static final int MODE_PREPARING = 1;

    private static UserManager instance;

    private final SharedPreferences prefs;

    private final Context appContext;

    /**
     * Listeners are held strongly until they are removed, so a screen that adds itself should also
     * remove itself.
     */
    private final List<UserStateListener> stateListeners = new ArrayList<UserStateListener>();
    private final List<CityChangeListener> cityListeners = new ArrayList<CityChangeListener>();
    private final List<UserChangeListener> userListeners = new ArrayList<UserChangeListener>();

    private UserManager(Context context) {
        appContext = context;
        prefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public static synchronized UserManager getInstance(Context context) {
        // A new application (a test's) gets its own manager.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new UserManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The identity: MODE_PREGNANT or MODE_BABY; 0 before one is chosen, and for a dad.
     */
    public int getMode() {
        return prefs.getInt("user_mode", 0);
    }

    public void setUserMode(int mode) {
        prefs.edit().putInt("user_mode", mode).apply();
        // Listeners get the mode as text, e.g. MODE_PREGNANT gives "9".
        for (UserChangeListener listener : new ArrayList<UserChangeListener>(userListeners)) {
            listener.onGroupChanged(String.valueOf(mode));
        }
    }

    public boolean isPregnant() {
        return getMode() == MODE_PREGNANT;
    }

    public boolean isPreparing() {
        return getMode() == MODE_PREPARING;
    }

    /**
     * A dad has no mode of his own but the uid of the mom whose invite code he entered.
     */
    public boolean isDad() {
        // True for any non-null uid while the mode is 0.
        return getMode() == 0 && getUid() != null;
    }

    /**
     * Whether an identity has been chosen, so the first-run choice is not asked again.
     */
    public boolean hasIdentity() {
        // A dad counts as having an identity even though his mode is 0.
        return getMode() != 0 || isDad();
    }

    public String getUid() {
        return prefs.getString("uid", null);
    }

    public void setUid(String uid) {
        prefs.edit().putString("uid", uid).apply();
    }

    public String getHash() {
        return prefs.getString("hash", null);
    }

    public boolean isLogin() {
        // Both values are needed. cancel() removes both, which makes isLogin false and isNewUser
        // true.
        return getUid() != null && getHash() != null;
    }

    public String getDueDate() {
        return prefs.getString("due_date", null);
    }

    public void setDueDate(String dueDate) {
        prefs.edit().putString("due_date", dueDate).apply();
        // Listeners receive getBirthday(), which is this due date only while the mode is
        // MODE_PREGNANT; in any other mode they get the baby's birthday.
        notifyBirthdayChanged();
    }

    /**
     * The first day of the pregnancy: 280 days before the due date ("yyyy-MM-dd").
     */
    public String getPregnancyStartDate() {
        return DateUtils2.addDays(getDueDate(), -DateUtils.PREGNANCY_DAYS);
    }

    /**
     * Days since the first day of the pregnancy: 0 on that day, 280 on the due date.
     */
    public int getPregnancyDay() {
        // The day count is cast from long to int.
        return (int) DateUtils2.daysSince(getPregnancyStartDate());
    }

    public String getBabyBirthday() {
        return prefs.getString("baby_birthday", null);
    }

    public void setBabyBirthday(String birthday) {
        prefs.edit().putString("baby_birthday", birthday).apply();
        // Listeners receive getBirthday(): this birthday in every mode except MODE_PREGNANT, where
        // they get the due date instead.
        notifyBirthdayChanged();
    }

    public String getBabyNickname() {
        return prefs.getString("baby_nickname", null);
    }

    public void setBabyNickname(String nickname) {
        prefs.edit().putString("baby_nickname", nickname).apply();
    }

    public boolean isBabyBoy() {
        // Defaults to a boy when never set.
        return prefs.getBoolean("baby_boy", true);
    }

    public void setBabyIsBoy(boolean boy) {
        prefs.edit().putBoolean("baby_boy", boy).apply();
    }

    /**
     * Whether the baby's info is still to be sent to the server.
     */
    public void setBabyInfoPending(boolean pending) {
        prefs.edit().putBoolean("baby_info_pending", pending).apply();
    }

    /**
     * Ids of the baby records to refresh once the baby's info is saved, or null.
     */
    public List<Integer> getPendingIds() {
        String ids = prefs.getString("pending_ids", null);
        // Stored as comma-separated ints, e.g. "3,7" gives [3, 7]. A missing or empty value gives
        // null, not an empty list, and a non-numeric part throws NumberFormatException.
        if (ids == null || ids.length() == 0) {
            return null;
        }
        List<Integer> list = new ArrayList<Integer>();
        for (String id : ids.split(",")) {
            list.add(Integer.valueOf(id));
        }
        return list;
    }

    public void clearPendingIds() {
        prefs.edit().remove("pending_ids").apply();
    }

    public String getCityName() {
        return prefs.getString("city_name", null);
    }

    public void markLaunched() {
        // The "launched" flag is set by markLaunched and reset to false by prepareRestart.
        prefs.edit().putBoolean("launched", true).apply();
    }

    public void prepareRestart() {
        prefs.edit().putBoolean("launched", false).apply();
    }

    /**
     * Whether push stops when the app exits: only when the user turned push off.
     */
    public boolean shouldExitPush() {
        // Reads the static MyApplication.isPushOpen flag, not PushSettingManager.
        return !MyApplication.isPushOpen;
    }

    /**
     * Forgets the user and the identity, as before the first run.
     */
    public void clearUserInfo() {
        // Clears the whole "user_info" file. That also drops must_buy_mode, vaccine records, and
        // the must-know titles and tips that RemindTipsStore reads. No listener is notified.
        prefs.edit().clear().apply();
    }

    public boolean isAlternateTheme() {
        return prefs.getBoolean("alternate_theme", false);
    }

    /**
     * Whether this device is bound to the logged-in account (done at login); replying needs it.
     */
    public boolean isBound() {
        return prefs.getBoolean("bound", false);
    }

    public boolean isAdmin() {
        return prefs.getBoolean("admin", false);
    }

    /**
     * The number the emergency dialog calls, or "" when the user has none.
     */
    public String getEmergencyNumber() {
        return prefs.getString("emergency_number", "");
    }

    /**
     * The record of the vaccine ("exists": whether it was given), or null without one. It is kept
     * by id alone, so it is found whatever date it was given on.
     */
    public Map<String, Object> getVaccineRecord(int id, String date) {
        String key = "vaccine_" + id;
        // contains tells a vaccine never recorded (null) apart from one recorded as not given
        // (exists false).
        if (!prefs.contains(key)) {
            return null;
        }
        Map<String, Object> record = new HashMap<String, Object>();
        record.put("exists", prefs.getBoolean(key, false));
        return record;
    }

    public void saveVaccineRecord(int id, String date, boolean vaccinated) {
        prefs.edit().putBoolean("vaccine_" + id, vaccinated).apply();
    }

    public void setHash(String hash) {
        prefs.edit().putString("hash", hash).apply();
    }

    public void setUsername(String username) {
        prefs.edit().putString("username", username).apply();
    }

    public void setAvatar(String avatar) {
        prefs.edit().putString("avatar", avatar).apply();
    }

    /**
     * How the user logged in, as the server names it, and its description.
     */
    public void setLoginType(String loginType) {
        prefs.edit().putString("login_type", loginType).apply();
    }

    public void setLoginTypeDesc(String desc) {
        prefs.edit().putString("login_type_desc", desc).apply();
    }

    public void setBound(boolean bound) {
        prefs.edit().putBoolean("bound", bound).apply();
    }

    /**
     * A guest has not logged in on this device.
     */
    public void setGuest(boolean guest) {
        prefs.edit().putBoolean("guest", guest).apply();
    }

    public void setCityName(String cityName) {
        prefs.edit().putString("city_name", cityName).apply();
        // Listeners get the new name, which may be null.
        for (CityChangeListener listener : new ArrayList<CityChangeListener>(cityListeners)) {
            listener.onCityChanged(cityName);
        }
    }

    /**
     * Whether registering opens the web page instead of the phone registration screens.
     */
    public boolean isWebRegister() {
        return prefs.getBoolean("web_register", false);
    }

    /**
     * A new user has not logged in yet; the new-user gift page opens over the screen for them.
     */
    public boolean isNewUser() {
        return !isLogin();
    }

    /**
     * Undoes the login, when the web step that must follow it is given up.
     */
    public void cancel() {
        // Only uid and hash are removed; every other stored field stays.
        prefs.edit().remove("uid").remove("hash").apply();
    }

    /**
     * Whether pictures are loaded (a user setting; on by default).
     */
    public boolean isImageEnabled() {
        return prefs.getBoolean("image_enabled", true);
    }

    /**
     * The channel tab's second page: "买吧" (must-buy tags) when set, else "逛吧". The app config
     * sets it (AppConfig.save).
     */
    public boolean isMustBuyMode() {
        return prefs.getBoolean("must_buy_mode", false);
    }

    public void setMustBuyMode(boolean mustBuyMode) {
        prefs.edit().putBoolean("must_buy_mode", mustBuyMode).apply();
    }

    /**
     * Whether the channel tab hides its tab bar.
     */
    public boolean shouldHideSlidingMenu() {
        return prefs.getBoolean("hide_sliding_menu", false);
    }

    /**
     * Whether the home page always loads the next two days; otherwise only those not cached yet.
     */
    public boolean isPreloadEnabled() {
        return prefs.getBoolean("preload_enabled", false);
    }

    /**
     * Whether the app config (APP_CONFIG) has been read once.
     */
    public boolean hasConfig() {
        return prefs.getBoolean("has_config", false);
    }

    public void setHasConfig(boolean hasConfig) {
        prefs.edit().putBoolean("has_config", hasConfig).apply();
    }

    /**
     * Keeps the week's must-know titles the home page got for a day (its key), joined by "###";
     * RemindTipsStore reads them back.
     */
    public void saveMustKnowRemind(MMHomeBean.Remind remind, String key) {
        if (remind != null && remind.arr_title != null) {
            // Example: arr_title [a, b] with key "15" stores "a###b" under must_know_15. A null
            // remind or a null title array stores nothing.
            prefs.edit().putString("must_know_" + key, TextUtils.join("###", remind.arr_title)).apply();
        }
    }

    /**
     * Keeps the first warm tip the home page got for a day (its key); RemindTipsStore reads it back.
     */
    public void saveTipsRemind(MMHomeBean.Remind remind, String key) {
        if (remind != null && remind.arr_title != null && remind.arr_title.length > 0) {
            // Only the first title is kept. An empty array stores nothing and leaves the earlier
            // tip in place.
            prefs.edit().putString("tips_" + key, remind.arr_title[0]).apply();
        }
    }

    /**
     * Keeps the title of the first knowledge item of a pregnancy day.
     */
    public void saveKnowledgeTitle(String title, int days) {
        prefs.edit().putString("knowledge_title_" + days, title).apply();
    }

    public String getUsername() {
        return prefs.getString("username", null);
    }

    /**
     * The user's "birthday" as the server takes it (bb_birthday): the due date while pregnant, the
     * baby's birthday otherwise.
     */
    public String getBirthday() {
        // Any mode other than MODE_PREGNANT, including MODE_PREPARING and 0, uses the baby's
        // birthday.
        return isPregnant() ? getDueDate() : getBabyBirthday();
    }

    /**
     * The stage shown on the me tab: the week of the pregnancy or the baby's age.
     */
    public String getStatusName() {
        return DateUtils2.formatAge(getBirthday());
    }

    /**
     * Whether the follow buttons use the highlighted (not yet followed) icon.
     */
    public boolean isHighlightEnabled() {
        return prefs.getBoolean("highlight_enabled", false);
    }

    /**
     * Whether settings offer inviting the husband (a feature the server turns on per user).
     */
    public boolean canInviteFather() {
        return prefs.getBoolean("can_invite_father", false);
    }

    public boolean isMobileBound() {
        return prefs.getBoolean("mobile_bound", false);
    }

    public void setMobileBound(boolean bound) {
        prefs.edit().putBoolean("mobile_bound", bound).apply();
    }

    public boolean isQqBound() {
        return prefs.getBoolean("qq_bound", false);
    }

    /**
     * The user's level name from the server, or null when it has none.
     */
    public String getGrade() {
        return prefs.getString("grade", null);
    }

    /**
     * The stored user, for what a screen reads beyond the single fields.
     */
    public UserBean getUserInfo() {
        // Built only from the stored is_bind int, which is 0 when absent.
        return new UserBean(prefs.getInt("is_bind", 0));
    }

    public void addUserStateListener(UserStateListener listener) {
        stateListeners.add(listener);
    }

    public void removeUserStateListener(UserStateListener listener) {
        stateListeners.remove(listener);
    }

    public void addCityChangeListener(CityChangeListener listener) {
        // A null listener is skipped.
        if (listener != null) {
            cityListeners.add(listener);
        }
    }

    public void removeCityChangeListener(CityChangeListener listener) {
        cityListeners.remove(listener);
    }

    private void notifyBirthdayChanged() {
        // Computed once before the loop, so every listener gets the same value.
        String birthday = getBirthday();
        for (UserStateListener listener : new ArrayList<UserStateListener>(stateListeners)) {
            listener.onBirthdayChanged(birthday);
        }
    }

    /**
     * 预产期或宝宝生日变了；参数是新的 getBirthday()
     */
    public interface UserStateListener {
        void onBirthdayChanged(String birthday);
    }

    /**
     * 城市变了
     */
    public interface CityChangeListener {
        void onCityChanged(String city);
    }

    public void addListener(UserChangeListener listener) {
        // Registers for setUserMode notifications.
        userListeners.add(listener);
    }

    public void removeListener(UserChangeListener listener) {
        userListeners.remove(listener);
    }

    /**
     * 用户身份（准妈妈、宝妈）变了；参数是新的身份
     */
    public interface UserChangeListener {
        void onGroupChanged(String name);
    }
}
