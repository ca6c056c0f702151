/*
 * Builds a tabbed pager whose tabs come from the MUST_BUY_TAGS endpoint, each tab opening either a
 * web page or a topic list, with a FooterFragment appended at the end. onCreateView prepares the
 * lists and tab strip, then loads tags or, when tags remain from an earlier view, rebuilds from
 * them. showTags fills typeNames, tabBeans, imageUrls and fragments in step, refreshes the adapter
 * and strip, preloads the selected-state icons and then requests MUST_BUY_TOPIC, whose non-null
 * reply sets loaded. The pager adapter is built once with typeNames and fragments, and showTags
 * refills those same objects before notifying it.
 */
package cn.albevex.pregnant.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.adapter.TabPagerAdapter;
import cn.albevex.pregnant.bean.MGTageBean;
import cn.albevex.pregnant.bean.MustBuyTopicBean;
import cn.albevex.pregnant.style.StyleAttrs;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.widget.PagerSlidingTabStrip;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MustBuyTabFragment extends BaseFragment {

	private View rootView;
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	private ArrayList<String> typeNames;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Never changed, so loadTags always asks for the first page of 20 tags.
	 */
	private int page = 1;
	private final String appName = "pregnancy";

	List<MGTageBean> tags;
	ArrayList<MGTageBean> tabBeans;
	PagerSlidingTabStrip tabStrip;
	private int selectedIndex = 0;
	private int defaultTagId = 111;
	private LoadingDialog loadingDialog;
	/**
	 * One slot per tag plus a trailing null for the footer page.
	 */
	String[] imageUrls;
	boolean loaded;

	public static Fragment newInstance() {
        return new MustBuyTabFragment();
	}

	private void initTabStrip() {
		loadingDialog = new LoadingDialog(getActivity());
		tabStrip = (PagerSlidingTabStrip) rootView
				.findViewById(R.id.must_buy_tab);
		viewPager = (ViewPager) rootView.findViewById(R.id.must_buy_pager);

		// typeNames and fragments must already exist here, which initLists ensures by running
		// first in onCreateView.
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments,
				typeNames);
		viewPager.setAdapter(pagerAdapter);

		tabStrip.setViewPager(viewPager);
		tabStrip.setDividerPadding(10);
		tabStrip.setShouldExpand(true);
		tabStrip.setTabBackground(0);

		tabStrip.setDividerColorResource(R.color.main_bg);
		tabStrip.setBackgroundResource(R.color.must_buy_bg);

		int color = getResources().getColor(R.color.must_buy_indicator);
		TypedArray typedArray = getActivity()
				.getTheme()
				.obtainStyledAttributes(StyleAttrs.must_buy_style);
		// Index 2 of the must_buy_style attributes overrides the must_buy_indicator colour when
		// the theme sets it.
		color = typedArray.getColor(2, color);
		tabStrip.setDividerColor(0x1A000000);

		tabStrip.setIndicatorColor(color);
		tabStrip.setUnderlineColorResource(R.color.list_line);

		tabStrip.setOnPageChangeListener(pageListener);
		tabStrip.setOnTagClick(new PagerSlidingTabStrip.OnTagClick() {
			@Override
			public void onClick(View view, int position) {
			}
		});
	}

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrolled(int positon, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	};

	private void initLists() {
		// Created only when null, so lists from an earlier view of this fragment are kept and
		// reused.
		if (typeNames == null) {
			typeNames = new ArrayList<String>();
		}
		if (tabBeans == null) {
			tabBeans = new ArrayList<MGTageBean>();
		}
	}

	/**
	 * The dialog stays up until onFinish hides it, and showTags runs only when the reply carries
	 * at least one tag.
	 */
	private void loadTags() {
		showLoading();
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("page", page);
		values.put("perpage", 20);
		values.put("appid", appName);
		values.put("appname", appName);

		values.put("appversion", AppUtils.getVersionName(getActivity()));
		String url = UrlBuilder.buildUrl(ApiUrls.MUST_BUY_TAGS, values);
		JsonRequest2<MGTageBean> request = new JsonRequest2<MGTageBean>(url,
				MGTageBean.class, new HttpCallback<MGTageBean>(getActivity()) {
					@Override
					public void onFinish() {
						hideLoading();
					}

					@Override
					protected void onSuccess(String msg, MGTageBean result) {
						if (result == null) {
							return;
						}
						tags = result.getTag();
						if (tags != null && tags.size() > 0) {
							showTags();
						}
					}
				});
		RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());
	}

	/**
	 * tags must be non-null and non-empty, which both callers check. With 3 tags the loop adds 3
	 * names, beans, pages and image URLs; imageUrls has length 4 and fragments ends with 4 entries
	 * once the footer is added, so the footer page gets a null image. Clearing first makes a
	 * repeated call replace the tabs rather than append to them.
	 */
	void showTags() {
		imageUrls = new String[tags.size() + 1];
		tabBeans.clear();
		typeNames.clear();
		fragments.clear();
		for (int i = 0; i < tags.size(); i++) {
			MGTageBean thisBean = tags.get(i);
			if (thisBean.getId() == defaultTagId) {
				selectedIndex = i;
			}
			tabBeans.add(thisBean);
			typeNames.add(thisBean.getType());
			imageUrls[i] = thisBean.getImg();
			// An is_wap of "1" opens the tag's wap_url in a web page flagged IS_SHOPPING; any
			// other value gets a topic list keyed by the tag id.
			if ("1".equals(thisBean.getIs_wap())) {
				Bundle b = new Bundle();
				b.putString("url", thisBean.getWap_url());
				b.putBoolean("IS_SHOPPING", true);
				fragments.add(WebViewFragment.newInstance(b));
			} else {
				fragments.add(TopicListFragment.newInstance(thisBean.getId()));
			}
		}

		imageUrls[imageUrls.length - 1] = null;
		fragments.add(FooterFragment.newInstance());
		tabStrip.setImgBg(imageUrls);
		pagerAdapter.notifyDataSetChanged();
		tabStrip.refreshTabs();
		viewPager.setCurrentItem(0);

		// The first tab view is cast to HttpImageView and given the selected-state image, matching
		// the page chosen just above; the count check skips this when no tab views were built.
		if (tabStrip.tabsContainer.getChildCount() != 0) {
			HttpImageView iv = (HttpImageView) tabStrip.tabsContainer
					.getChildAt(0);
			iv.setImageUrl(tabBeans.get(0).getSelect_img(),
					RequestManager.getInstance(getActivity()).getImageLoader());
		}

		preloadImages();
		loadTopic();
	}

	/**
	 * Requests a single topic from page 1 and only records, through loaded, that a non-null reply
	 * arrived.
	 */
	private void loadTopic() {

		Map<String, Object> values = new HashMap<String, Object>();
		values.put("page", 1);
		values.put("perpage", 1);
		values.put("appname", appName);
		values.put("appversion", AppUtils.getVersionName(getActivity()));
		String url = UrlBuilder.buildUrl(ApiUrls.MUST_BUY_TOPIC, values);
		JsonRequest2<MustBuyTopicBean> request = new JsonRequest2<MustBuyTopicBean>(
				url, MustBuyTopicBean.class, new HttpCallback<MustBuyTopicBean>(
								getActivity()) {
							@Override
							protected void onSuccess(String msg,
									MustBuyTopicBean result) {
								if (result != null) {
									loaded = true;
								}
							}
						});
		RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());
	}

	// Warms the image cache with the selected-state tab icons.
	private void preloadImages() {
		ImageLoader imageLoader = RequestManager.getInstance(getActivity()).getImageLoader();
		// Iterates tabBeans, so it must run after the loop in showTags has filled that list.
		for (MGTageBean b : tabBeans) {
			imageLoader.get(b.getSelect_img(), new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
				}

				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_must_buy_tab, container, false);
		initLists();
		initTabStrip();
		// Tags kept from an earlier view are rebuilt directly instead of being requested again.
		if (tags == null || tags.size() == 0) {
			loadTags();
		} else {
			showTags();
		}
		return rootView;
	}

	private void showLoading() {
		LoadingDialog.showLoading(loadingDialog);
	}

	void hideLoading() {
		LoadingDialog.dismissSafely(loadingDialog);
	}
}
