/*
 * Sends a user who already has an identity to the splash ad screen and everyone else to ChooseID.
 * Either way this screen finishes at once, so Back never returns to it.
 */
package cn.albevex.pregnant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.albevex.pregnant.activity.AdGuideActivity;
import cn.albevex.pregnant.storage.UserManager;

/**
 * 启动页：第一次（还没有选择身份）选择身份，之后进入开屏广告
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserManager.getInstance(this).hasIdentity()) {
            startActivity(new Intent(this, AdGuideActivity.class));
        } else {
            ChooseID.launch(this);
        }
        finish();
    }
}
