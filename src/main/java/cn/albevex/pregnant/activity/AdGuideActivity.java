/*
 * Shows a splash ad image before the home screen. It then sends mothers to HomeActivity and dads
 * to DadHomeActivity. onCreate starts the image load and posts a skip task for 2000 ms. Skipping,
 * tapping the ad, or having no ad URL leads to the home screen. jumpPending ensures jumpToNext
 * starts a home screen at most once, and onDestroy cancels the pending task.
 */
package cn.albevex.pregnant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.albevex.MyApplication;
import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.storage.AppConfig;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.AnalyticsUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class AdGuideActivity extends BaseActivity {

    ImageView adImage;
    private long startTime = 0L;
    /**
     * Cleared after the first navigation and by an ad tap, so later jumpToNext calls only finish.
     */
    private boolean jumpPending = true;
    private String adUrl;
    /**
     * Key under which the tapped ad's URL is passed to the home screen, so it can open it.
     */
    public static String EXTRA_URL = "key_url";
    Handler handler;
    private Runnable skipRunnable = new SkipAdRunnable(this);

    /**
     * The first call starts the matching home screen and clears the flag. Any later call, such as
     * the delayed skip task firing after a skip tap, only finishes.
     */
    final void jumpToNext() {
        if (jumpPending) {
            if (UserManager.getInstance(this).isDad()) {
                startActivity(new Intent(this, DadHomeActivity.class));
            } else {
                // Only the mother path marks the app as launched before leaving.
                UserManager.getInstance(this).markLaunched();
                startActivity(new Intent(this, HomeActivity.class));
            }
            jumpPending = !jumpPending;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaving by back finishes without opening any home screen.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ad_image:
                // Records the click against the configured monitor URL before navigating.
                AnalyticsUtils.recordEvent(null, AppConfig.getInstance(AdGuideActivity.this).getClickMonitorUrl());
                findViewById(R.id.btn_skip).setVisibility(View.GONE);
                findViewById(R.id.content).setVisibility(View.VISIBLE);
                // Set before leaving so a delayed skip task that still runs cannot start a second
                // home screen.
                jumpPending = false;
                if (UserManager.getInstance(this).isDad()) {
                    startActivity(new Intent(this, DadHomeActivity.class).putExtra(EXTRA_URL, AppConfig.getInstance(this).getAdUrl()));
                } else {
                    UserManager.getInstance(this).markLaunched();
                    startActivity(new Intent(this, HomeActivity.class).putExtra(EXTRA_URL, AppConfig.getInstance(this).getAdUrl()));
                }
                finish();
                break;
            case R.id.btn_skip:
                findViewById(R.id.btn_skip).setVisibility(View.GONE);
                findViewById(R.id.content).setVisibility(View.VISIBLE);
                jumpToNext();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_guide);
        findViewById(R.id.btn_skip).setOnClickListener(this);
        adImage = (ImageView) findViewById(R.id.ad_image);
        adImage.setOnClickListener(this);
        adUrl = AppConfig.getInstance(this).getSplashUrl();
        if (TextUtils.isEmpty(adUrl)) {
            // No splash URL means no ad, so this jumps straight on. The handler is then never
            // created, which is why onDestroy checks it for null.
            jumpToNext();
        } else {
            RequestManager.getInstance(MyApplication.getAppContext()).getImageLoader().get(adUrl, new AdLoadCallback(this));
            handler = new Handler();
            // The skip task is posted whether or not the image load succeeds, so the screen never
            // waits longer than this delay.
            handler.postDelayed(skipRunnable, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes the task if it has not run yet, so it does not act on a destroyed activity.
            handler.removeCallbacks(skipRunnable);
        }
    }

}
