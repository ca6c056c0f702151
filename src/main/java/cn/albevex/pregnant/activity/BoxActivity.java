/*
 * Hosts ShoppingFragment under the "must buy list" title; the back button finishes the activity.
 * The "tag" extra is only written to the log. Because the fragment is put in with replace, a
 * recreated activity ends up with just one copy in the container. commitAllowingStateLoss lets the
 * commit go through even if state has already been saved.
 */
package cn.albevex.pregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.fragment.ShoppingFragment;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class BoxActivity extends BaseActivity{

	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box);

		Intent intent = getIntent();
		String tag = intent.getStringExtra("tag");
		Log.i("myLog",">>>>BoxActivity" + tag);
		
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText(R.string.must_buy_list);
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		findViewById(R.id.login_but).setVisibility(View.INVISIBLE);

		FragmentManager manager = getSupportFragmentManager(); 
		manager.beginTransaction()
		.replace(R.id.container, ShoppingFragment.newInstance())
		.commitAllowingStateLoss();
	}
	
	
}
