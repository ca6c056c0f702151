/*
 * Hosts NoteatFragment in the shared activity_box layout with a fixed header title; the back
 * button finishes the activity. The login button is hidden. The fragment is put in with replace
 * and committed with commitAllowingStateLoss, so it does not fail after state is saved.
 */
package cn.albevex.pregnant.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.fragment.NoteatFragment;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class BoxDoNotEatActivity extends BaseActivity{

	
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
		
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("能不能吃");
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		findViewById(R.id.login_but).setVisibility(View.INVISIBLE);
		
		FragmentManager manager = getSupportFragmentManager(); 
		manager.beginTransaction()
		.replace(R.id.container, NoteatFragment.newInstance())
		.commitAllowingStateLoss();
	}
	
	
}
