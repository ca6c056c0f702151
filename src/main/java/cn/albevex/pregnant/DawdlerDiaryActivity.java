/*
 * Displays a paged diary in which page 0 is a cover and each later page shows one week's entry.
 * onCreate builds the views, caps the requested start week, shows a loading dialog and sends the
 * list request. showDiaries rebuilds the pages from a result and jumps to the start week.
 * PageChangeListener keeps the week counter, next button and cover image in step with the selected
 * page, and onClick moves the pager from the next button. Because of the leading cover page, page
 * n pairs with diaryList entry n-1.
 */
package cn.albevex.pregnant;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.pregnant.adapter.DiaryPagerAdapter;
import cn.albevex.pregnant.bean.DawdlerDiaryBean;
import cn.albevex.pregnant.bean.DawdlerDiaryListBean;
import cn.albevex.pregnant.fragment.DiaryPageFragment;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.manager.DataManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.LifecycleHelper;
import cn.albevex.pregnant.view.LoadingDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DawdlerDiaryActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout topLayout;
	List<DawdlerDiaryBean> diaryList;
	ViewPager viewPager;
	LoadingDialog loadingDialog;
	RelativeLayout rootLayout;
	private List<Fragment> pageFragments;
	private List<Fragment> diaryFragments;
	private DiaryPagerAdapter pagerAdapter;
	private ImageButton nextButton;
	private TextView weekView;
	private TextView titleView;
	/**
	 * Page index read from the pager on each next-button click; swipes do not update it.
	 */
	private int currentIndex = 0;
	private String className;
	private DataManager dataManager;
	private LifecycleHelper lifecycleHelper;
	private Handler handler = new Handler();
	/**
	 * Page to open once diaries arrive, taken from the "weeks" extra and never above 40.
	 */
	private int startWeek = 0;
	private String coverUrl = null;
	/**
	 * Week counter text as "selected page/diary count", e.g. page 3 with 40 entries gives "3/40".
	 */
	private String pageFormat = "%s/%s";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dawdlers_diary);
		initViews();
	}

	private void initViews() {
		lifecycleHelper = new LifecycleHelper(this, true);
		loadingDialog = new LoadingDialog(this);
		diaryList = new ArrayList<DawdlerDiaryBean>();
		dataManager = DataManager.getInstance(this);
		viewPager = (ViewPager) findViewById(R.id.dawd_pager);
		rootLayout = (RelativeLayout) findViewById(R.id.rel_dawd);
		topLayout = (RelativeLayout) findViewById(R.id.rel_dawd_top);
		pageFragments = new ArrayList<Fragment>();
		// A single empty page lets the pager show something before the diary list arrives.
		pageFragments.add(new DiaryPageFragment());
		pagerAdapter = new DiaryPagerAdapter(getSupportFragmentManager(), pageFragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
		int screenHeight = AppUtils.getScreenSize(DawdlerDiaryActivity.this)[1];
		// The top area takes 70% of the screen height, e.g. 0.7 × 1920 = 1344 pixels.
		params.height = (int) (0.7 * screenHeight);
		topLayout.setLayoutParams(params);
		topLayout.setOnTouchListener(new DiaryTouchListener(this));
		nextButton = (ImageButton) findViewById(R.id.btn_dawd_next);
		nextButton.setOnClickListener(this);
		weekView = (TextView) findViewById(R.id.tx_dawd_weeks);
		findViewById(R.id.img_back).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.btn_submit).setVisibility(View.GONE);
		titleView.setText("怀孕懒人日记");
		className = getClass().getName();

		if (getIntent().hasExtra("weeks")) {
			startWeek = AppUtils.toInt(getIntent().getStringExtra("weeks"));
			// A requested week above 40 is clamped, so "45" opens page 40.
			if (startWeek > 40)
				startWeek = 40;
		}
		showLoading();
		requestDiaries();

	}

	/**
	 * Returns on a null or empty list and keeps the existing pages; otherwise both lists are
	 * refilled, and one argument bundle per entry carries its cover, weeks, content and title.
	 */
	void showDiaries(DawdlerDiaryListBean result) {
		if (result.getList() == null || result.getList().size() <= 0)
			return;
		diaryList.clear();
		diaryList.addAll(result.getList());
		pageFragments.clear();
		diaryFragments = new ArrayList<Fragment>();
		Bundle bundle = null;
		for (DawdlerDiaryBean bean : result.getList()) {
			bundle = new Bundle();
			bundle.putString("cover", bean.getCover());
			bundle.putString("weeks", bean.getWeeks());
			bundle.putString("content", bean.getContent());
			bundle.putString("title", bean.getTitle());
			DiaryPageFragment fragment = new DiaryPageFragment();
			fragment.setArguments(bundle);
			diaryFragments.add(fragment);
		}
		// the first page is the cover page without diary content
		pageFragments.add(new DiaryPageFragment());
		pageFragments.addAll(diaryFragments);
		// Tells the adapter the page set changed so the pager re-reads its pages after the
		// replacement.
		pagerAdapter.notifyDataSetChanged();

		// Because page 0 is the cover, startWeek is used directly as the page index, so startWeek
		// 12 opens the 12th entry. With 10 entries there are 11 pages, so startWeek 20 falls back
		// to the last page, index 10.
		if (pageFragments.size() > startWeek) {
			viewPager.setCurrentItem(startWeek);
		} else {
			viewPager.setCurrentItem(pageFragments.size() - 1);
		}
	}

	private void showLoading() {
		// Recreates the dialog if it is gone; the message is set after show.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
		loadingDialog.setMessage("数据加载中...");
	}

	private void requestDiaries() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The list endpoint is queried with method=stage, and the response is parsed into
		// DawdlerDiaryListBean for DiaryListCallback.
		params.put("method", "stage");
		String url = UrlBuilder.buildUrl(ApiUrls.DAWDLER_DIARY_LIST, params);
		JsonRequest2<DawdlerDiaryListBean> request = new JsonRequest2<DawdlerDiaryListBean>(url, DawdlerDiaryListBean.class, new DiaryListCallback(this, this));
		// The request is queued under this activity's request tag.
		RequestManager.getInstance(this).addRequest(request, getRequestTag());
	}

	@Override
	protected void onDestroy() {
		// The helper is released before the base class tears down the activity.
		lifecycleHelper.release();
		super.onDestroy();
	}

	/**
	 * Reacts to pager movement: it redraws the top area while scrolling and swaps the controls and
	 * cover image when a page is selected.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		DawdlerDiaryActivity getActivity() {
			return DawdlerDiaryActivity.this;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Redraws the top area on each scroll step so it follows the swipe.
			if (topLayout != null)
				topLayout.invalidate();
		}

		@Override
		public void onPageSelected(int position) {

			// The cover page shows the next button and the cover background and hides the counter;
			// diary pages do the reverse.
			if (position == 0) {
				rootLayout.setBackgroundResource(R.drawable.bg_diary_dawd);
				nextButton.setVisibility(View.VISIBLE);
				weekView.setVisibility(View.GONE);
			} else {
				nextButton.setVisibility(View.GONE);
				weekView.setVisibility(View.VISIBLE);
				// Skipped until diaries have loaded. Position p reads entry p-1, so page 1 loads
				// the first entry's cover through the shared image loader into CoverLoadListener.
				if (diaryList != null && diaryList.size() > 0) {
					weekView.setText(String.format(pageFormat, position, diaryList.size()));
					String url = diaryList.get(position - 1).getCover();
					RequestManager
							.getInstance(DawdlerDiaryActivity.this)
							.getImageLoader()
							.get(url,
									new CoverLoadListener(this));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.btn_dawd_next:
				// Starts from the pager's actual page, so earlier swipes count.
				currentIndex = viewPager.getCurrentItem();
				// Moves one page forward, or wraps to the cover from the last page: with 11 pages,
				// index 10 goes back to 0.
				if (currentIndex < pageFragments.size() - 1) {
					currentIndex += 1;
					viewPager.setCurrentItem(currentIndex);
				} else {
					currentIndex = 0;
				}
				if (topLayout != null)
					topLayout.invalidate();

				viewPager.setCurrentItem(currentIndex);
				break;
			case R.id.img_back:
				finish();
				break;
			default:
				break;
		}
	}
}
