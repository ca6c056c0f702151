/*
 * Shows a paged list of TuijianBean items fetched from TUIJIAN_LIST, 20 per page. Pull-to-refresh
 * and load-more both go through loadPage and its page field. appendItems merges each reply,
 * replacing the list on page 1 and appending on later pages. The first page's reply is kept in
 * cachedBean, so a re-created view can be filled without a new request.
 */
package cn.albevex.pregnant.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.adapter.TuijianAdapter;
import cn.albevex.pregnant.bean.TuijianBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.view.RefleshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TuijianFragment extends BaseFragment {

	RefleshListView listView;
	private TuijianAdapter adapter;
	private View rootView;
	/** 每页大小 */
	private int pageSize = 20;

	/**
	 * The current page, 1-based. Refresh sets it to 1, and load-more increments it before
	 * requesting; a load-more that fails takes it back, so the same page is asked again.
	 */
	int page = 1;

	/**
	 * Backs the adapter; it lives as long as the fragment, so it outlasts a re-created view.
	 */
	List<TuijianBean.TuijianBeanItem> items = new ArrayList<>();

	/**
	 * The last page-1 reply, which may be null; onCreateView requests again only when it is null.
	 */
	TuijianBean cachedBean;

	public static TuijianFragment newInstance() {
		return new TuijianFragment();
	}

	/** 追加话题列表 */
	final void appendItems(TuijianBean bean) {
		List<TuijianBean.TuijianBeanItem> list = bean.getList();
		// An empty or missing list changes nothing, so a refresh that returns no items keeps the
		// old items on screen.
		if (list != null && list.size() != 0) {
			if (page == 1) {
				items.clear();
			}
			items.addAll(list);
			adapter.notifyDataSetChanged();
		}
	}
	private void initView() {
		listView = (RefleshListView) rootView.findViewById(R.id.listView);
		adapter = new TuijianAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				loadPage();
			}
		});

		listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				page++;
				loadPage();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}
	final void loadPage() {
		Map<String, String> params = new HashMap<>();
		params.put("page", "" + page);
		params.put("perpage", "" + pageSize);

		String url = UrlBuilder.buildUrl(ApiUrls.TUIJIAN_LIST, params);

		JsonRequest2<TuijianBean> request = new JsonRequest2(url, TuijianBean.class, new HttpCallback<TuijianBean>(getActivity()) {
			@Override
			public void onFinish() {
				super.onFinish();
				listView.onRefreshComplete();
			}

			@Override
			protected void onSuccess(String result, TuijianBean bean) {
				super.onSuccess(result, bean);
				if (bean != null) {
					appendItems(bean);
				}
				// This is set on every page-1 reply, including a null one, so a refresh that
				// returns null makes the next view creation load again.
				if (page == 1) {
					cachedBean = bean;
				}
				// A page shorter than pageSize is the last one.
				if (bean == null || bean.getList() == null || bean.getList().size() < pageSize) {
					// Example: with pageSize 20, a reply of 13 items calls setNoMoreData, while 20
					// items resets load-more so the next page can be asked for.
					listView.setNoMoreData();
				} else {
					listView.resetLoadMore();
				}
			}

			@Override
			protected void onFailure(int code, String message) {
				super.onFailure(code, message);
				if (page > 1) {
					page--;
				}
			}

			@Override
			protected void onError(String detail, Result.ErrorMsg errorMsg) {
				super.onError(detail, errorMsg);
				if (page > 1) {
					page--;
				}
			}
		});
		RequestManager.getInstance(getActivity()).add(request, getVolleyTag());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_tuijian, null);
		initView();
		// The first view creation loads from the network; later ones, with cachedBean kept from a
		// page-1 reply, redraw from it.
		if (null == cachedBean) {
			loadPage();
		} else {
			// The cache holds the first page.
			page = 1;
			// With page at 1, appendItems clears the items left from the earlier view before
			// adding, so the cached page is not shown twice.
			appendItems(cachedBean);
		}
		return rootView;
	}
}
