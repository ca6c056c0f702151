/*
 * Shows three message tabs in a ViewPager with a tab strip whose badges show unread counts.
 * onCreate runs initToolbar, initData and initPager in that order. initData builds the adapter,
 * titles and badge counts and registers with TipManager; initPager attaches them and opens the tab
 * given in the intent. Whenever TipManager adds, removes or updates a tip, all three badges are
 * refreshed from its counts, and the listener is removed in onDestroy.
 */
package cn.albevex.pregnant.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.fragment.BaseFragment;
import cn.albevex.pregnant.fragment.MessageFragment;
import cn.albevex.pregnant.fragment.RemindFragment;
import cn.albevex.pregnant.fragment.UserFeedFragment;
import cn.albevex.pregnant.manager.TipManager;
import cn.albevex.pregnant.view.tabpage.TabPageIndicator;

import java.util.ArrayList;

public class MineMessageActivity extends BaseActivity implements TipManager.TipListener{
	private ViewPager pager;
	private TabPagerAdapter pagerAdapter;
	TabPageIndicator tabIndicator;
	private MessageTabListener messageListener;
	TipManager unreadManager ;
	
	private ArrayList<String> tabTitles = new ArrayList<String>();
	/**
	 * Badge texts, one per tab in tab order. The indicator is handed this list and redrawn after
	 * each change, so entries are replaced in place.
	 */
	ArrayList<String> tabCounts = new ArrayList<String>();
	private int startIndex = 0;
	
	private void initToolbar(){
		findViewById(R.id.title_web_left).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		((TextView)findViewById(R.id.tv_title)).setText("我的消息");
	}
	
	/**
	 * Both lists need exactly three entries to match getCount, because onTipUpdated sets indices 0
	 * to 2 and getPageTitle reads tabTitles by position.
	 */
	private void initData(){
		startIndex = getIntent().getIntExtra("GOTO_INDEX",0);
		unreadManager = TipManager.getInstance(this);
		pagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager());
		
		tabTitles = new ArrayList<String>();
		tabCounts = new ArrayList<String>();
		
		tabTitles.add("回复");
		tabTitles.add("私信");	
		tabTitles.add("好友动态");
		
		tabCounts.add("0");
		tabCounts.add("0");	
		tabCounts.add("0");
		
		// Every tab fragment receives this listener, and all of its callbacks are empty.
		messageListener = new MessageTabListener(){

			@Override
			public void onSelect() {
			}

			@Override
			public void onReset() {
			}

			@Override
			public void onRefresh() {
			}
			
		};
		
		TipManager.getInstance(this).addListener(this);
	}
	
	private void initPager(){
		pager = (ViewPager) findViewById(R.id.viewpager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tabindicator);
		pager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(pager);
		tabIndicator.setTagsCount(tabCounts);
		tabIndicator.setOnPageChangeListener(new OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}
			
		});

		tabIndicator.notifyDataSetChanged();
		// Opens the tab given by the GOTO_INDEX extra, which defaults to 0.
		pager.setCurrentItem(startIndex);
		
		// Fills the badges straight away instead of waiting for a TipManager callback.
		onTipUpdated(TipManager.TIP_FEED);
	}
	
	public interface MessageTabListener{
		public void onSelect();
		public void onReset();
		public void onRefresh();
	}
	
	/**
	 * The tab badges show TipManager's unread counts: replies, private messages, friend feed.
	 */
	@Override
	public void onTipUpdated(int tipType) {
		// tipType is not read; every call rewrites all three counts and redraws the indicator.
		tabCounts.set(0, String.valueOf(unreadManager.getRemindCount()));
		tabCounts.set(1, String.valueOf(unreadManager.getMessageCount()));
		tabCounts.set(2, String.valueOf(unreadManager.getFeedCount()));
		tabIndicator.notifyDataSetChanged();
	}

	/**
	 * Position 0 builds a RemindFragment, 1 a MessageFragment, and any other position a
	 * UserFeedFragment. Each gets the shared messageListener.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter{

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 3;
		}
		
		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			if (position == 0)
			{
			    fragment = RemindFragment.newInstance();
			    ((RemindFragment) fragment).setListener(messageListener);
			}
			else if (position == 1)
			{
			    fragment = MessageFragment.newInstance();
			    ((MessageFragment) fragment).setListener(messageListener);
			}
			else
			{
			    fragment = UserFeedFragment.newInstance();
			    ((UserFeedFragment) fragment).setListener(messageListener);
			}
			return fragment;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles.get(position);
		}
		
	}

	@Override
	public void onTipAdded(int tipType) {
		onTipUpdated(tipType);
	}

	@Override
	public void onTipRemoved(int tipType) {
		onTipUpdated(tipType);
	}

	@Override
	protected void onDestroy() {
		unreadManager.removeListener(this);
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
	    // When launched with the server-push action, Back restarts the app through HomeActivity
	    // and then finishes; otherwise the default back handling runs.
	    if ("cn.albevex.pregnant.action_push_server".equals(getIntent().getAction()))
	    {
	        HomeActivity.restartApp(this);
	        finish();
	    }
	    else
	        super.onBackPressed();
	}

	/**
	 * initData has to run before initPager, because it creates the adapter and lists that
	 * initPager attaches.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.act_mail);
	    initToolbar();
	    initData();
	    initPager();
	}
}
