/*
 * Shows a two-page pager of fan and follow lists for a user, with a tab strip above it. initViews
 * reads the user id and the isFans, isOther and isMe flags from the launching intent, picks the
 * tab titles and builds FansPagerAdapter. The adapter's getItem creates a FansListFragment for
 * each page, passes those flags as arguments and records that page's refresh callback.
 * onPageSelected uses the recorded callbacks: while pendingRefresh is set, the page that becomes
 * selected is refreshed once and the flag is cleared.
 */
package cn.albevex.pregnant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.fragment.FansListFragment;
import cn.albevex.pregnant.view.tabpage.TabPageIndicator;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class MyFansFollowsComm extends BaseActivity implements ViewPager.OnPageChangeListener {
	private FansPagerAdapter pagerAdapter;

	/**
	 * 用于标记粉丝列表是否是第一个
	 */
	private boolean isFansFirst;
	/**
	 * Handed to every list fragment that getItem creates.
	 */
	private FragmentCallback pageCallback;
	/**
	 * Refresh handles of the fans page (position 0) and the follows page (position 1). Each is
	 * overwritten whenever getItem builds that page, and onPageSelected calls them.
	 */
	private FansListFragment.FansListCallback fansFragmentCallback;
	private FansListFragment.FansListCallback followsFragmentCallback;
	private final String fansTitle = "我的粉丝";
	private final String followsTitle = "我的关注";
	private final String otherFansTitle = "TA的粉丝";
	private final String otherFollowsTitle = "TA的关注";
	String fansTabTitle;
	String followsTabTitle;

	private ViewPager viewPager;

	public interface FragmentCallback {
		public void onTabSelected(int page);

		public void onUserChanged(String userId);

		public void onTitleChanged(String title);
	}

	public void onPageScrollStateChanged(int state) {

	}

	private class FansPagerAdapter extends FragmentPagerAdapter {
		private FragmentManager fragmentManager;
		private boolean isOtherUser = false;
		private boolean isMeUser = true;

		public FansPagerAdapter(FragmentManager fm, boolean isOther, boolean isMeUser) {
			super(fm);
			this.fragmentManager = fm;
			isOtherUser = isOther;
			this.isMeUser = isMeUser;
		}

		/**
		 * 获取标签数量
		 */
		@Override
		public int getCount() {
			// Fixed at two pages: 0 is the fans list and 1 is the follows list. getPageTitle
			// indexes titles with these positions, so titles must hold two entries.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			FansListFragment fragment = new FansListFragment();
			fragment.setFragmentCallback(pageCallback);
			Bundle bundle = new Bundle();
			if (position == 0) {
				bundle.putBoolean("isFans", true);
				fansFragmentCallback = fragment.getFansListCallback();
			} else {
				bundle.putBoolean("isFans", false);
				followsFragmentCallback = fragment.getFansListCallback();
			}
			// isOther is put only when true; when false the key is absent from the arguments.
			if (isOtherUser) {
				bundle.putBoolean("isOther", true);
			}
			bundle.putBoolean("isMe", isMeUser);
			// userId comes from the activity, so it is null when the intent had no uid extra.
			bundle.putString("uid", userId);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}

	boolean isOther = false;
	private boolean isMe = true;

	private String userId;

	private void initViews() {
		Intent intent = getIntent();
		// isFansFirst is read only when a uid is passed; without a uid it keeps its default false,
		// and the follows tab is selected at the end.
		if (intent.hasExtra("uid")) {
			userId = intent.getStringExtra("uid");
			isFansFirst = intent.getBooleanExtra("isFans", true);
		}
		if (intent.hasExtra("isOther")) {
			isOther = intent.getBooleanExtra("isOther", false);
		}
		if (intent.hasExtra("isMe"))
			isMe = intent.getBooleanExtra("isMe", true);

		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText(getResources().getString(R.string.fanscom));

		// titles must be filled before the adapter is attached, since getPageTitle reads it by
		// position.
		titles = new ArrayList<String>();
		if (isOther) {
			titles.add(otherFansTitle);
			titles.add(otherFollowsTitle);
		} else {
			titles.add(fansTitle);
			titles.add(followsTitle);
		}

		findViewById(R.id.btn_back).setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.vp_pager);
		pagerAdapter = new FansPagerAdapter(getSupportFragmentManager(), isOther, isMe);
		viewPager.setAdapter(pagerAdapter);
		// With two pages, a limit of 1 keeps both fragments alive, so switching tabs does not
		// recreate them.
		viewPager.setOffscreenPageLimit(1);
		

		tabIndicator = (TabPageIndicator) findViewById(R.id.tablestrip);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(this);
 
		pageCallback = new FansFollowsPageListener(this);

		// Example: an intent with a uid and isFans=false selects page 1, the follows list.
		if (isFansFirst) {
			tabIndicator.setCurrentItem(0);
		} else {
			tabIndicator.setCurrentItem(1);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
		 super.onClick(v);
	}

	ArrayList<String> titles;

	TabPageIndicator tabIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_follows_fans2);
		initViews();

	}

	/**
	 * 用于判断是否需要刷新
	 */
	boolean pendingRefresh = false;

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	public void onPageSelected(int pos) {
		// Each branch refreshes only the newly selected page and clears the flag, so a pending
		// refresh applies once, to whichever tab is opened next. With the flag false nothing
		// happens.
		if (pos == 1 && pendingRefresh) {
			followsFragmentCallback.refresh();
			pendingRefresh = false;
		} else if (pos == 0 && pendingRefresh) {
			fansFragmentCallback.refresh();
			pendingRefresh = false;
		}
	}

}
