/*
 * Hosts a search box above two tabs and runs keyword searches. The radio group swaps child
 * fragments: the first tab shows NoteatFragment and the sliding panel; the second shows
 * MustBuyTabFragment or ShoppingFragment, depending on the user's mode. Each child is created on
 * first selection and reattached later. A search trims and checks the input, picks the endpoint
 * from the selected tab and hands the reply to SearchCallback, which may fill results and call
 * showResultPopup to list them under the title view.
 */
package cn.albevex.pregnant.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.SearchBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.ToastUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//填写输入框的搜索。

public class SearchTabFragment extends AbstractListFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Child fragments are created on first selection and then kept, detached and reattached across
	 * tab switches.
	 */
	private Fragment mustBuyFragment;

	private Fragment firstFragment;

	private Fragment shoppingFragment;

	private View anchorView;

	/**
	 * Taken in onAttach and used only to inflate the popup's content.
	 */
	private LayoutInflater inflater;

	/**
	 * Created on the first call to showResultPopup and reused after that.
	 */
	PopupWindow popup;

	private EditText searchInput;
	private ListView resultList;
	private cn.albevex.pregnant.adapter.SearchResultAdapter resultAdapter;
	/**
	 * Shared with SearchCallback and the popup adapter; it is refilled in place so the adapter
	 * keeps pointing at the same list.
	 */
	List<SearchBean.SearchBeanItem> results = new ArrayList<SearchBean.SearchBeanItem>();
	private View panel;
	/**
	 * 是否选中第一个tab
	 */
	boolean firstTab = true;
	private RadioGroup tabGroup;
	private RadioButton radioFirst;
	private RadioButton radioSecond;
	private UserManager session;
	private View popupView;
	/**
	 * Set by validateInput, then read by search and by SearchCallback.
	 */
	String keyword;
	/**
	 * Hidden on switching to the first tab and before the result popup is shown.
	 */
	ViewStub resultStub;

	public static Fragment newInstance() {
		return new SearchTabFragment();
	}

	private void attachTab(FragmentTransaction ft) {

		// The mode is read at every switch to the second tab, so after a mode change the other
		// fragment is attached and the earlier one stays detached.
		if (session.isMustBuyMode()) {//买吧
			Analytics.onEvent(getActivity(), "buy");
			if (mustBuyFragment == null) {
				mustBuyFragment = MustBuyTabFragment.newInstance();
				ft.add(R.id.fragment_container, mustBuyFragment);
			} else {
				ft.attach(mustBuyFragment);
			}
		} else {//逛吧
			if (shoppingFragment == null) {
				shoppingFragment = ShoppingFragment.newInstance();
				ft.add(R.id.fragment_container, shoppingFragment);
			} else {
				ft.attach(shoppingFragment);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Analytics.onEvent(getActivity(), "eat");

		session = UserManager.getInstance(getActivity());
		View rootView = inflater.inflate(R.layout.fragment_eat, null);
		searchInput = (EditText) rootView.findViewById(R.id.search_input);
		resultStub = (ViewStub) rootView.findViewById(R.id.immediate_layout);
		resultStub.setOnClickListener(this);

		rootView.findViewById(R.id.icon_delete).setOnClickListener(this);
		rootView.findViewById(R.id.text_search).setOnClickListener(this);
		anchorView = rootView.findViewById(R.id.list_title);
		panel = rootView.findViewById(R.id.sliding_bar);
		tabGroup = (RadioGroup) rootView.findViewById(R.id.segmentGroup);
		radioFirst = (RadioButton) rootView.findViewById(R.id.btn_listen_tv);
		radioSecond = (RadioButton) rootView.findViewById(R.id.btn_illustration);
		// The second tab's label follows the same mode check that attachTab uses.
		if (!session.isMustBuyMode()) {
			radioSecond.setText(R.string.shopping);
		} else {
			radioSecond.setText(R.string.must_buy);
		}
		tabGroup.setOnCheckedChangeListener(this);

		// The change listener is already set, so if this changes the checked state,
		// onCheckedChanged runs and adds the first tab's fragment.
		radioFirst.setChecked(true);
		if (UserManager.getInstance(getActivity()).shouldHideSlidingMenu()) {
			rootView.findViewById(R.id.sliding_menu).setVisibility(View.GONE);
		}

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for showResultPopup, which inflates the popup layout from it.
		inflater = LayoutInflater.from(getActivity());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {


		// Every existing child is detached first, so after commit only the fragment attached below
		// stays shown.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();

		List<Fragment> fs = getChildFragmentManager().getFragments();
		// A null list, before any child exists, is skipped.
		if (fs != null) {
			for (Fragment fr : fs) {
				ft.detach(fr);
			}
		}
		switch (checkedId) {
			case R.id.btn_listen_tv:
				// Only the first tab hides the result stub and shows the sliding panel; the second
				// tab hides the panel.
				resultStub.setVisibility(View.GONE);
				searchInput.setHint(R.string.input_recipe_hint);
				firstTab = true;
				panel.setVisibility(View.VISIBLE);
				if (firstFragment == null) {
					firstFragment = new NoteatFragment();
					ft.add(R.id.fragment_container, firstFragment);
				} else {
					ft.attach(firstFragment);
				}


				break;

			case R.id.btn_illustration:
				firstTab = false;
				panel.setVisibility(View.GONE);
				attachTab(ft);

				break;
		}
		// The keyboard is hidden on every tab switch, before the transaction is committed.
		AppUtils.hideKeyboard(getActivity());
		ft.commit();
	}

	private void search() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("keyword", keyword);
		// The endpoint follows the tab selected when the search is sent.
		String url = UrlBuilder.buildUrl(firstTab ? ApiUrls.SEARCH_NOTEAT : ApiUrls.SEARCH_GOODS, map);

		JsonRequest2<SearchBean> request = new JsonRequest2<>(url, SearchBean.class, new SearchCallback(this, getActivity()));
		RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());
	}

	private boolean validateInput() {
		boolean validate = true;
		// keyword is overwritten from the input even when validation then fails.
		keyword = searchInput.getText().toString().trim();

		Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
		// Input whose length, as AppUtils.getTextLength measures it after trimming, is below 1
		// shakes the box, focuses it and shows a toast, and no request is sent.
		if (AppUtils.getTextLength(keyword) < 1) {
			searchInput.startAnimation(shake);
			searchInput.requestFocus();
			ToastUtils.show(R.string.error_search_empty);
			validate = false;
		}
		return validate;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.text_search:
				if (validateInput()) {
					AppUtils.hideKeyboard(getActivity());
					search();
				}
				break;
			case R.id.icon_delete:
				searchInput.setText("");
				break;
			case R.id.search_preview_panel:
				resultStub.setVisibility(View.GONE);
				break;
			default:
				break;
		}

	}

	final void showResultPopup() {
		// The popup is built once; its width is taken from anchorView at that moment, and its
		// height is fixed at 400 pixels.
		if (popup == null) {
			popupView = inflater.inflate(R.layout.searcheat_result, null);
			resultList = (ListView) popupView.findViewById(R.id.listview);
			resultAdapter = new cn.albevex.pregnant.adapter.SearchResultAdapter(getActivity(), results);
			AppUtils.setupListView(resultList);
			resultList.setAdapter(resultAdapter);
			resultList.setOnItemClickListener(new SearchResultItemClickListener(this));

			popup = new PopupWindow(popupView, anchorView.getWidth(), 400);
			popup.setTouchable(true);
			popup.setOutsideTouchable(true);
			popup.setFocusable(true);

			// Together with the outside-touchable and focusable settings, a background drawable
			// lets a tap outside the popup dismiss it.
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.showAsDropDown(anchorView, 0, 0);
		} else {
			popup.showAsDropDown(anchorView, 0, 0);
		}
		// The adapter is notified on every show, because SearchCallback replaced the contents of
		// results in place.
		resultAdapter.notifyDataSetChanged();
	}

}
