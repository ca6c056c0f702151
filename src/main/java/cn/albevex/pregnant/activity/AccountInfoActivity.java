package cn.albevex.pregnant.activity;

import android.app.Activity;

/**
 * 账号信息与验证（extra "intent_mobile"）
 */
public class AccountInfoActivity extends Activity {
}
