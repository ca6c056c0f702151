/*
 * Shows the current user's feed in a UserFeedFragment. Back behaves like the system key, except
 * that a page opened by the push-server action restarts the home screen before finishing.
 */
package cn.albevex.pregnant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.fragment.UserFeedFragment;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 我的动态
 */
public class MyStateActivity extends BaseActivity {
	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.title_my_state);
		UserFeedFragment fragment = UserFeedFragment.newInstance();
		getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commit();
	}

	@Override
	public void onBackPressed() {
		// A page launched from a push may have no previous screen, so home is restarted instead.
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
		// The base class gets the click first, and the back id is handled after it.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moments);
		initViews();

	}
}
