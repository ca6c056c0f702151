/*
 * Screen that shows the warm tip for one day of pregnancy. It reads the day count from the intent,
 * shows its label, and requests the tip text and content for that day. The two text views are
 * filled when the request succeeds. The back button closes the screen.
 */
package cn.albevex.pregnant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.Map;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.bean.WeekTipBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.DateUtils;

/**
 * 友情小贴士：孕期这一天的小贴士（extra EXTRA_PREGNANCY_DAYS: 孕期天数）
 */
public class WarmReminderActivity extends BaseActivity {

    /**
     * Intent extra key for the pregnancy day count as an int. Callers should use this constant so
     * the key matches.
     */
    public static final String EXTRA_PREGNANCY_DAYS = "pregnancy_days";

    private TextView tipText;
    private TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warm_reminder);
        // The back button is handled by this activity's onClick.
        findViewById(R.id.back).setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.warm_tip);
        contentText = (TextView) findViewById(R.id.warm_content);
        // A missing extra reads as 0, and negative values are clamped to 0. An extra of -3 shows
        // day 0's label and requests day 0's tip.
        int days = Math.max(0, getIntent().getIntExtra(EXTRA_PREGNANCY_DAYS, 0));
        ((TextView) findViewById(R.id.warm_day)).setText(DateUtils.getDayLabel(days));
        loadTip(days);
    }

    private void loadTip(int days) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The day count is sent as the days query parameter.
        params.put("days", days);
        JsonRequest2<WeekTipBean> request = new JsonRequest2<WeekTipBean>(UrlBuilder.buildUrl(ApiUrls.WARM_TIPS, params),
                WeekTipBean.class, new HttpCallback<WeekTipBean>(this) {
                    @Override
                    protected void onSuccess(String desc, WeekTipBean data) {
                        // The two text views stay empty until this response arrives.
                        tipText.setText(data.getTips());
                        contentText.setText(data.getContent());
                    }
                });
        RequestManager.getInstance(this).add(request, getRequestTag());
    }

    @Override
    public void onClick(View v) {
        // The tracking call records every tap, including taps that are not on the back button.
        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
