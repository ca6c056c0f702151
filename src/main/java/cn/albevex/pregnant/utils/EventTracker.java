/*
 * Holds the names of tracked user actions and passes them, with a context, to Analytics.onEvent,
 * so each action is always reported under the same name.
 */
package cn.albevex.pregnant.utils;

import android.content.Context;

import cn.albevex.pregnant.analytics.Analytics;

/**
 * 行为事件统计
 */
public class EventTracker {

    public static final String EVENT_LAUNCH = "app_launch";
    public static final String EVENT_HOME_KEY = "app_home_key";
    public static final String EVENT_SIGN = "me_sign";
    public static final String EVENT_ME_EDIT = "me_edit";
    public static final String ROLE_CHANGED = "role_changed";
    public static final String ACCOUNT = "setting_account";
    public static final String REGISTER = "register";
    public static final String PASSWORD_LOGIN = "login_password";
    public static final String QQ_LOGIN = "login_qq";
    public static final String WEIBO_LOGIN = "login_weibo";
    public static final String WECHAT_LOGIN = "login_wechat";

    /**
     * Any string is passed on as given, not only the constants above.
     */
    public static void track(Context context, String event) {
        Analytics.onEvent(context, event);
    }
}
