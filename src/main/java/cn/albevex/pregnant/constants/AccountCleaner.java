/*
 * Clears the account's local traces on logout, which here means zeroing TipManager's message, feed
 * and remind counts; other local data is left as is.
 */
package cn.albevex.pregnant.constants;

import android.content.Context;

import cn.albevex.pregnant.manager.TipManager;

/**
 * 退出登录时清掉这个账号留在本机的东西
 */
public class AccountCleaner {

    /**
     * The account's unread counts go, so the me tab shows no tip for the next user.
     */
    public static void clearAccount(Context context) {
        TipManager tips = TipManager.getInstance(context);
        tips.setMessageCount(0);
        tips.setFeedCount(0);
        tips.setRemindCount(0);
    }
}
