/*
 * Shows a paged list from MUST_BUY_LIST with pull-to-refresh, load-more and per-row collect or
 * cancel actions. onCreate registers a broadcast receiver, and onCreateView builds the adapter,
 * refresh callback and views, then either loads page 1 or redraws from the last response. loadList
 * stores each response in newItems and calls showItems, advancing page only when the batch is
 * non-empty. Collect and cancel go through MustBuyActionListenerImpl to changeLoveState, whose
 * MustBuyLoveCallback edits items and hides the loading dialog. A broadcast, or any caller of the
 * static refreshCallbacks list, reloads from page 1.
 */
package cn.albevex.pregnant.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import cn.albevex.pregnant.LoginActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.activity.MustBuyDetailedActivity;
import cn.albevex.pregnant.adapter.MustBuyListAdapter;
import cn.albevex.pregnant.bean.MustBuyListBean;
import cn.albevex.pregnant.bean.MustBuyLoveBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;
import cn.albevex.pregnant.view.RefleshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MustBuyListFragment extends BaseFragment {

	private View rootView;
	/**
	 * Next page to request. It starts at 1, refresh resets it to 1, and a non-empty response adds
	 * 1, so 20 rows on page 1 make the next load-more ask for page 2.
	 */
	int page = 1;
	RefleshListView listView;
	MustBuyListAdapter adapter;
	/**
	 * items is the adapter's list and grows across pages; newItems holds only the batch from the
	 * latest response and survives view recreation.
	 */
	List<MustBuyListBean> items, newItems;
	View emptyView;
	LoadingHelper stateHelper;
	private View bottomBar;
	private LoadingDialog loadingDialog;

    /**
     * Assigned in initAdapter, so a broadcast that arrives before the first onCreateView finds it
     * null and does nothing.
     */
    public MustBuyDetailedActivity.MustBuyRefreshCallback refreshCallback = null;

	public static Fragment newInstance() {
        return new MustBuyListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.albevex.preqnant.MustBuyDetailedActivity");
        // Registered on the host activity in onCreate and unregistered in onDestroy, so the
        // receiver lives as long as the fragment, not just its view.
        getActivity().registerReceiver(receiver, filter);
    }

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (refreshCallback != null){
				refreshCallback.refresh();
			}
		}
	};

    /**
     * Creates a fresh items list and adapter each time the view is built. The static
     * refreshCallbacks list is cleared first, so only the newest fragment's callback stays in it,
     * and onDestroy removes that callback again.
     */
    private void initAdapter() {
		items = new ArrayList<MustBuyListBean>();
		adapter = new MustBuyListAdapter(getActivity(), items);

		refreshCallback = new MustBuyDetailedActivity.MustBuyRefreshCallback() {
			@Override
			public void refresh() {
				page = 1;
				loadList();
			}
		};

		MustBuyDetailedActivity.refreshCallbacks.clear();
		MustBuyDetailedActivity.refreshCallbacks.add(refreshCallback);

		adapter.setActionListener(new MustBuyActionListenerImpl(this));
    }


    /**
     * position indexes items and must be in range. The dialog shows msg until
     * MustBuyLoveCallback's onFinish hides it, and the same position goes to that callback so it
     * can remove the row after a cancel.
     */
    void changeLoveState(int position, String msg){
        MustBuyListBean item = items.get(position);

	    HashMap<String, Object> maps = new HashMap<String, Object>();
	    maps.put("rid", item.getRid());
	    maps.put("username", UserManager.getInstance(getActivity()).getUsername());
	    maps.put("appname", "pregnancy");
	    maps.put("appversion", AppUtils.getVersionName(getActivity()));
		String url = UrlBuilder.buildUrl(ApiUrls.MUST_BUY_LOVE, maps);

	    showLoading(msg);
	    JsonRequest2<MustBuyLoveBean> request = new JsonRequest2<MustBuyLoveBean>(
			    url, MustBuyLoveBean.class, new MustBuyLoveCallback(this, getActivity(), position));
	    RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());
    }

    private void showLoading(String msg){
        // The dialog is created once and reused; msg is set only when non-null, so
        // showLoading(null) keeps whatever message the dialog already had.
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
        if (msg != null)
            loadingDialog.setMessage(msg);
    }

    private void initViews(){

        bottomBar = rootView.findViewById(R.id.must_buy_bottombar);

    	emptyView = rootView.findViewById(R.id.other_content);
    	stateHelper = new LoadingHelper(getActivity());

    	stateHelper.setRetryListener(new MustBuyRetryListener(this));

    	listView = (RefleshListView) rootView.findViewById(R.id.more_item_list);

    	listView.setAdapter(adapter);
		listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
			    page = 1;
				loadList();
			}
		});
		listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadList();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
			    hideBottomBar();
            }
        });
    }

    /**
     * Only a visible bar is animated out, so taps after it is GONE do nothing.
     */
    void hideBottomBar() {
    	if (bottomBar.getVisibility() == View.VISIBLE) {
    		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_out);
    		bottomBar.setAnimation(animation);
    		bottomBar.setVisibility(View.GONE);
	    }
    }

    /**
     * Returns false after starting LoginActivity, so callers abort the action instead of sending
     * it without a user.
     */
    boolean checkLogin(){
	    if (!UserManager.getInstance(getActivity()).isLogin()) {
		    startActivity(new Intent(getActivity(), LoginActivity.class));
		    return false;
	    }
	    return true;
    }

    void hideLoading(){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * A null or empty batch clears nothing; on later pages it shows a no-more-data toast. A
     * non-empty batch replaces the rows on page 1 and appends on later pages. For example, a
     * refresh that returns 0 rows after 40 were shown keeps the 40 and redraws. Only page 1 with
     * no rows at all shows the empty state.
     */
    void showItems(){
		if (newItems == null || newItems.size() == 0){
			if (page != 1){
				ToastUtils.show(R.string.pgn_loadmore_nodata);
			}
		}else {
			if (page == 1){
				items.clear();
			}
			items.addAll(newItems);
		}

		if ((items == null || items.size() == 0) && page == 1){
			stateHelper.showEmpty(listView, emptyView, R.string.must_buy_collect_empty, R.string.commset_nodata_text);
		}else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Also reached through retry and load-more. onFinish hides the dialog and ends the refresh
     * indicator on any outcome.
     */
    public void loadList() {

		if (listView.getVisibility() == View.GONE) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}

		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("page", page);
		// perpage 20 fixes the batch size that the page counter steps through.
		maps.put("perpage", 20);
		maps.put("appname", "pregnancy");
		maps.put("appversion", AppUtils.getVersionName(getActivity()));

		String url = UrlBuilder.buildUrl(ApiUrls.MUST_BUY_LIST, maps);
		JsonRequest2<MustBuyListBean> request = new JsonRequest2<MustBuyListBean>(
				url, MustBuyListBean.class, new HttpCallback<MustBuyListBean>(
				getActivity()) {

			@Override
			public void onFinish() {
				hideLoading();
				listView.onRefreshComplete();
			}

			@Override
			protected void onSuccess(String msg, MustBuyListBean result) {
				if (result == null) {
					return;
				}

				newItems = result.getList();
				showItems();
				// page is advanced only after showItems, so showItems still sees the page number
				// that was requested, and its page-1 checks match the batch that just arrived.
				if (newItems != null && newItems.size()>0){
					page++;
				}
			}
		});
		RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mustbuy_list, container, false);
        initAdapter();
        initViews();
		// newItems is null only before the first response, so a recreated view redraws from the
		// last batch instead of reloading. Because initAdapter made a new empty items list, only
		// that one batch is shown.
		if (newItems == null) {
			showLoading(null);
			loadList();
		} else {
			showItems();
		}

		return rootView;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null){
            getActivity().unregisterReceiver(receiver);
        }
        // Takes this fragment's callback out of the static list so it is no longer called after
        // destruction.
        MustBuyDetailedActivity.refreshCallbacks.remove(refreshCallback);
    }

}
