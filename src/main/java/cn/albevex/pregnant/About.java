/*
 * About screen that shows the app version with a V prefix and has a hidden entry to
 * AppSettingActivity, opened by tapping the logo several times in quick succession. The back icon
 * finishes the screen, and every click is passed on to BaseActivity after it is handled here.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.activity.AppSettingActivity;
import cn.albevex.pregnant.utils.AppUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class About extends BaseActivity {
    private TextView versionText;
    /**
     * Time of the first tap in the current run of logo taps. It is only meaningful while
     * clickCount is above zero.
     */
    private long lastClickTime;
    private int clickCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        findViewById(R.id.txt_right).setVisibility(View.GONE);
        TextView text = (TextView) findViewById(R.id.txt_title);
        text.setText("关于");

        findViewById(R.id.img_slogo).setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.txt_version);
        versionText.setText("V" + AppUtils.getVersionName(this));

        findViewById(R.id.img_back).setOnClickListener(this);

        findViewById(R.id.txt_content_1).setOnClickListener(this);
        findViewById(R.id.txt_content_2).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_slogo:

                // 3秒内连续点击5次进入设置页
                if (clickCount == 0) {
                    lastClickTime = System.currentTimeMillis();
                }
                clickCount++;
                long current = System.currentTimeMillis();
                // A tap more than 3000 ms after the run's first tap resets the count without
                // opening anything. For example, taps at 0, 500, 1000, 1500 and 2000 ms reach 5
                // and open settings. A fifth tap at 3200 ms sets the count back to 0 instead, and
                // the next tap starts a new run.
                if (current - lastClickTime > 3000) {
                    clickCount = 0;
                }

                if (clickCount == 5) {
                    startActivity(new Intent(this, AppSettingActivity.class));
                    clickCount = 0;
                }

        }
        super.onClick(v);
    }

}
