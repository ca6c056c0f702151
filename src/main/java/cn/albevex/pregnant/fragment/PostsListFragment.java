/*
 * Shows paged discussion posts from the posts-list API and takes commands from its host through
 * PostsController. loadPosts builds the request from the current type, digest and page and sends
 * it with a PostsListCallback. showData merges a response into items and drives the empty view.
 * onFilterChanged sets new query values, returns to page 1 and marks the list for clearing, so the
 * next response replaces what is shown. The item list and the last response outlive the view and
 * are reused when initViews runs again.
 */
package cn.albevex.pregnant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.Writeposts;
import cn.albevex.pregnant.activity.PostDetailActivity;
import cn.albevex.pregnant.adapter.PostListAdapter;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.PostsListBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.RefleshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostsListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PostsController {

	private View rootView;

	RefleshListView listView;
	private View emptyView;

	private PostListAdapter adapter;
	private List<PostsListBean.PostsListBeanItem> items;

	private LoadingHelper loadingHelper;

	private String fid;
	private String forumName;

	/**
	 * Sent as perpage with each request.
	 */
	int pageSize = 10;

	/**
	 * One-based page sent with each request. showData treats page 1 as a fresh list and later
	 * pages as appends.
	 */
	int page = 1;

	/**
	 * Filter values: "all" is type 1 with digest 0, "essence" is type 1 with digest 1, and "new"
	 * is type 2 with digest 0.
	 */
	private String type = "1";
	private String digest = "0";

	/**
	 * Last response, kept so a recreated view with no items can redisplay it in initViews without a
	 * new request.
	 */
	private PostsListBean bean;

	/**
	 * Set by onFilterChanged so that the next showData empties the previous filter's items before
	 * adding new ones.
	 */
	private boolean reloadPending = false;

	void showData(PostsListBean data) {
		// A null response is ignored and does not replace the cached bean.
		if (data == null) {
			return;
		}
		bean = data;
		if (this.reloadPending) {
			items.clear();
			adapter.notifyDataSetChanged();
			this.reloadPending = false;
		}

		List<PostsListBean.PostsListBeanItem> list = data.getList();
		forumName = data.getForum_name();
		fid = data.getFid();

		// An empty page after the first means there is no more data, and only a toast is shown. An
		// empty first page leaves the list empty.
		if (list == null || list.size() == 0) {
			if (page != 1) {
				ToastUtils.show(R.string.no_more_data);
			}
		} else {
			// Page 1 replaces the list and later pages append. Example: after pages 1 and 2, items
			// holds 20 entries, and page 3 adds to them.
			if (page == 1) {
				items.clear();
			}

			items.addAll(list);
		}

		// The empty view appears only when nothing at all is loaded; an empty later page keeps the
		// existing items.
		if (items.size() == 0) {
			loadingHelper.showEmpty(listView, emptyView,
					getString(R.string.empty_posts_list));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化子View
	 */
	private void initViews() {
		emptyView = rootView.findViewById(R.id.content);

		loadingHelper = new LoadingHelper(getActivity());
		loadingHelper.setRetryListener(new PostsReloadCallback(this));

		listView = (RefleshListView) rootView.findViewById(R.id.list);

		// A new adapter is built on every view creation, over the items of every page loaded so
		// far; a cached bean is then replayed only into a list left empty, to show its empty view.
		if (items == null) {
			items = new ArrayList<PostsListBean.PostsListBeanItem>();
		}
		adapter = new PostListAdapter(getActivity(), items, true);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PostsRefreshListener(this));

		listView.setOnLoadMoreListener(new PostsLoadMoreListener(this));

		listView.setOnItemClickListener(this);

		if (bean != null) {
			listView.onRefreshComplete();
			if (items.isEmpty()) {
				showData(bean);
			}
		} else {
			// No earlier response is cached, so the current page is fetched.
			loadPosts();
		}
	}

	final void loadPosts() {
		// If the empty view had replaced the list, the list is made visible again before loading.
		if (listView.getVisibility() == View.GONE) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		listView.startLoading();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("site", "tlq");
		map.put("is_mm", "1");
		map.put("type", type);
		map.put("bb_birthday", UserManager.getInstance(getActivity()).getBirthday());
		map.put("top", "1");
		map.put("digest", digest);
		map.put("userpic", "1");
		map.put("page", page + "");
		map.put("perpage", pageSize + "");
		// mode is "1" when the user is pregnant and "2" otherwise.
		map.put("mode",
				UserManager.getInstance(getActivity()).isPregnant() ? "1"
						: "2");

		String url = UrlBuilder.buildUrl(ApiUrls.POSTS_LIST, map);

		JsonRequest2<PostsListBean> request = new JsonRequest2<PostsListBean>(
				url, PostsListBean.class, new PostsListCallback(this, getActivity()));
		RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());
	}

	@Override
	public void onNewPost() {
		// fid and forumName come from the last response, so they are null before any data arrives.
		// The result for request 19 goes to the activity, not to this fragment.
		Intent i = new Intent(getActivity(), Writeposts.class);
		i.putExtra("fid", fid);
		i.putExtra("forum_name", forumName);
		getActivity().startActivityForResult(i, 19);
	}

	@Override
	public void onFilterChanged(String type) {
		// Set even for an unknown key. In that case no load starts, and the flag stays set until
		// the next response.
		this.reloadPending = true;
		if ("all".equals(type)) {
			this.digest = "0";
			this.type = "1";
			this.page = 1;
			loadPosts();
		} else if ("essence".equals(type)) {
			// 精华
			this.digest = "1";
			this.type = "1";
			this.page = 1;
			loadPosts();
		} else if ("new".equals(type)) {
			// 最新
			this.digest = "0";
			this.type = "2";
			this.page = 1;
			loadPosts();

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Logged on each view creation, not once per fragment.
		Analytics.onEvent(getActivity(), "discuss");
		rootView = inflater.inflate(R.layout.fragment_posts_list, container,
				false);
		this.initViews();
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Analytics.onEvent(getActivity(), "discuss_intodetail");
		// Subtracts the list's header views so the position maps to an index in items.
		PostsListBean.PostsListBeanItem item = items.get(position - listView.getHeaderViewsCount());
		Intent i = new Intent(getActivity(), PostDetailActivity.class);
		i.putExtra("tid", item.getTid());
		i.putExtra("fid", item.getFid());
		i.putExtra("authorid", item.getAuthorid());
		startActivity(i);
	}

}
