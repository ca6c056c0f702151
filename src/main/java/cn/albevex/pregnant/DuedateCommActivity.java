/*
 * Sets the due date through two tabs in a pager, one for entering the date and one for calculating
 * it. Both tabs use DueDateInputFragment, told apart by its boolean flag, and both get the
 * "baby_birth" extra that onCreate reads before the pager is built.
 */
package cn.albevex.pregnant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.fragment.DueDateInputFragment;
import cn.albevex.pregnant.view.tabpage.TabPageIndicator;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class DuedateCommActivity extends BaseActivity {

	private TextView titleView;
	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private DuedatePagerAdapter pagerAdapter;
	private String babyBirth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the inflated views use it.
		setTheme(R.style.AppBaseTheme);
		setContentView(R.layout.duedate_comm_act);
		babyBirth = getIntent().getStringExtra("baby_birth");
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("设置预产期");
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setVisibility(View.GONE);
		viewPager = (ViewPager) findViewById(R.id.duedate_pager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.duedate_indicator);
		// Text colors for unselected and selected tabs.
		tabIndicator.setTextColors("#8c8c8c", "#f1508c");
		pagerAdapter = new DuedatePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
	}

	class DuedatePagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Their count sets the page count, so a third title would also need a case in getItem.
		 */
		private final String[] tabTitles = { "输入预产期", "计算预产期" };

		public DuedatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment fragment = null;
			switch (pos) {
				case 0:
					// Tab 0 passes false and tab 1 passes true, in the order of tabTitles.
					fragment = DueDateInputFragment.newInstance(false, babyBirth);
					break;
				case 1:
					fragment = DueDateInputFragment.newInstance(true, babyBirth);
					break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
		}
	}
}
