/*
 * Hosts two tabs, both MamaKnowFragment instances that differ only by the mode argument "1" or
 * "2", and switches between them through a radio group. Each switch detaches every fragment the
 * manager holds, then adds the chosen tab's fragment on its first visit or reattaches it
 * afterwards, so each fragment is created once and kept.
 */
package cn.albevex.pregnant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.albevex.pregnant.fragment.MamaKnowFragment;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class MotherKonwleageActivty extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	
	private RadioGroup tabGroup;
	
	private Fragment firstFragment,secondFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mother_know);
		tabGroup = (RadioGroup) findViewById(R.id.segment_group);
		// The listener is set before check, so checking the first tab runs onCheckedChanged and
		// shows it.
		tabGroup.setOnCheckedChangeListener(this);
		
		tabGroup.check(R.id.btn_tab1);
		((TextView)findViewById(R.id.tv_title)).setText("孕育知识");
		findViewById(R.id.handle_bar).setVisibility(View.GONE);
		findViewById(R.id.img_back).setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		// Detaching everything first leaves only the chosen tab attached once the transaction
		// commits.
		if (fragments != null) {
			for (Fragment fragment:fragments) {
				transaction.detach(fragment);
			}
		}
		
		switch (checkedId) {
		case R.id.btn_tab1:

			if (firstFragment == null) {
				firstFragment = MamaKnowFragment.newInstance();
				Bundle bundle = new Bundle();
				bundle.putString(MamaKnowFragment.modeKey, "1");
				firstFragment.setArguments(bundle);
				transaction.add(R.id.fragmentLayout, firstFragment);
			}else {
				// A detached fragment is put back in place instead of a new one being created.
				transaction.attach(firstFragment);
			}
			
			break;
		case R.id.btn_tab2:
			
			if (secondFragment == null) {
				secondFragment = MamaKnowFragment.newInstance();
				Bundle bundle = new Bundle();
				bundle.putString(MamaKnowFragment.modeKey, "2");
				secondFragment.setArguments(bundle);
				transaction.add(R.id.fragmentLayout, secondFragment);
			}else {
				transaction.attach(secondFragment);
			}
			
			break;
		default:
		}
		// Any other checked id commits only the detaches.
		transaction.commit();
		
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Any click finishes the screen; in this class only img_back is given this listener.
		finish();
	}
}
