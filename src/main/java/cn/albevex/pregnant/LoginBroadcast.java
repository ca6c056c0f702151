/*
 * Sends an app-wide broadcast carrying only ACTION_LOGIN, so every registered receiver can react
 * to the account's changed login state.
 */
package cn.albevex.pregnant;

import android.content.Context;
import android.content.Intent;

/**
 * 应用内的广播
 */
public class LoginBroadcast {
    /**
     * The account's login state changed (e.g. a phone was bound to it).
     */
    public static final String ACTION_LOGIN = "cn.albevex.pregnant.action_login";

    public static void sendLoginBroadcast(Context context) {
        context.sendBroadcast(new Intent(ACTION_LOGIN));
    }
}
