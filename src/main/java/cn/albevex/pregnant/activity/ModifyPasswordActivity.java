package cn.albevex.pregnant.activity;

import android.app.Activity;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends Activity {
}
