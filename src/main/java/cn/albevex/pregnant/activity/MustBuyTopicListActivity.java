/*
 * Hosts a TopicListFragment for the topic id passed as "TOPIC_ID", under the must-buy title. If it
 * was opened through the push-server action, back restarts the home screen instead of returning to
 * a previous page.
 */
package cn.albevex.pregnant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.fragment.TopicListFragment;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class MustBuyTopicListActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // A push-launched page may have nothing behind it, so the app is restarted at home before
        // finishing.
        if ("cn.albevex.pregnant.action_push_server".equals(getIntent().getAction())) {
            HomeActivity.restartApp(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_topic_list);
        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(R.string.title_must_buy);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.publish).setVisibility(View.INVISIBLE);
        // A missing extra gives topic id 0.
        int topicId = getIntent().getIntExtra("TOPIC_ID", 0);
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, TopicListFragment.newInstance(topicId)).commitAllowingStateLoss();
    }
}
