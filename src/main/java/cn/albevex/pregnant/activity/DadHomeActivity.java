/*
 * Home screen for the father role. It shows a title and the baby's birthday from UserManager,
 * opens an ad link when started with one, and makes back ask to confirm exit.
 */
package cn.albevex.pregnant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.analytics.AdLauncher;
import cn.albevex.pregnant.storage.UserManager;

/**
 * 准爸爸首页：关联的妈妈的预产期或宝宝生日；从开屏广告进入时打开广告链接（extra AdGuideActivity.EXTRA_URL）
 */
public class DadHomeActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DadHomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dad_home);
        ((TextView) findViewById(R.id.dad_home_title)).setText(R.string.father_group);
        ((TextView) findViewById(R.id.dad_home_birthday)).setText(
                getString(R.string.dad_home_birthday, UserManager.getInstance(this).getBabyBirthday()));
        // Only a start that carries EXTRA_URL opens the link; a plain start never does.
        if (getIntent().hasExtra(AdGuideActivity.EXTRA_URL)) {
            new AdLauncher(this).open(getIntent().getStringExtra(AdGuideActivity.EXTRA_URL), "ad", false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back doesn't finish the screen directly; HomeActivity.confirmExit handles it.
        HomeActivity.confirmExit(this);
    }
}
