/*
 * Decides from UserManager's stored state whether the home mode switch can go ahead.
 */
package cn.albevex.pregnant.utils;

import android.content.Context;

import cn.albevex.pregnant.storage.UserManager;

/**
 * 首页模式切换
 */
public class ModeUtils {

    /**
     * Whether the home of the current mode can be built: the pregnancy home needs a due date.
     */
    public static boolean canSwitch(Context context) {
        UserManager user = UserManager.getInstance(context);
        // A user who is not pregnant always passes; a pregnant user with a null due date fails.
        return !user.isPregnant() || user.getDueDate() != null;
    }
}
