package cn.albevex.pregnant.storage;

import android.content.Context;
import android.content.SharedPreferences;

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

    public int getUserMode() {
        return prefs.getInt("user_mode", 0);
    }

    public boolean isPregnant() {
        return getUserMode() == MODE_PREGNANT;
    }

    public boolean isPreparing() {
        return getUserMode() == MODE_PREPARING;
    }

    public boolean isAlternateTheme() {
        return prefs.getBoolean("alternate_theme", false);
    }
}
