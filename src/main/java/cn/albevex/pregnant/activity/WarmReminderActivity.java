package cn.albevex.pregnant.activity;

import cn.albevex.pregnant.BaseActivity;

/**
 * 友情小贴士（extra EXTRA_PREGNANCY_DAYS: 孕期天数）
 */
public class WarmReminderActivity extends BaseActivity {

    public static final String EXTRA_PREGNANCY_DAYS = "pregnancy_days";
}
