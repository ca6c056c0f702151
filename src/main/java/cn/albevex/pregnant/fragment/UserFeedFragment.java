/*
 * Lists the user's feed messages in pages of 20, with pull-to-refresh, load-more and a retry view.
 * Every load goes through loadPage, which sends a request with a UserFeedCallback; that callback
 * fills items, updates page and drives the empty and retry views. items and loadingHelper are
 * created in onCreate and outlive the view. Each new view builds an adapter over the same list and
 * reloads page 1. Tapping a message calls the listener's onReset and opens the post.
 */
package cn.albevex.pregnant.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.activity.MineMessageActivity;
import cn.albevex.pregnant.adapter.UserFeedAdapter;
import cn.albevex.pregnant.bean.UserFeedBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ActivityJumper;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.view.RefleshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserFeedFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        LoadingHelper.RetryListener, RefleshListView.OnLoadMoreListener, RefleshListView.OnRefreshListener {

    private static final String TAG = UserFeedFragment.class.getSimpleName();

    RefleshListView listView;

    LoadingHelper loadingHelper;
    View emptyView;

    /**
     * Last page loaded successfully, 0 before any response. Load-more at 0 asks for page 1.
     */
    int page = 0;
    UserFeedAdapter adapter;

    List<UserFeedBean.UserFeedItem> items;
    /**
     * Optional. It is set by setListener and checked for null before each use.
     */
    MineMessageActivity.MessageTabListener listener;

    private void loadPage(int pageNum) {
        FragmentActivity activity = getActivity();
        // Returns without a request when detached, because the request and its callback need the
        // activity.
        if (activity == null) {
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", pageNum + "");
        params.put("perpage", 20 + "");
        String url = UrlBuilder.buildUrl(ApiUrls.USER_FEED, params);

        JsonRequest2<UserFeedBean> request = new JsonRequest2<UserFeedBean>(url, UserFeedBean.class,
                new UserFeedCallback(this, activity, pageNum));
        RequestManager.getInstance(activity).addRequest(request, getVolleyTag());
    }

    /**
     * Get a new customized instance of this fragment.
     * 
     * @return Fragment
     */
    public static UserFeedFragment newInstance() {
        return new UserFeedFragment();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * cn.albevex.pregnant.utils.LoadingHelper.RetryListener#onRetry()
     */
    @Override
    public void onRetry() {
        reloadFirstPage();
    }

    private void reloadFirstPage() {
        // Unlike onRefresh, this also puts the list into its loading state before requesting page
        // 1.
        listView.startLoading();
        loadPage(1);
    }

    public void setListener(MineMessageActivity.MessageTabListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        // Asks for one past the last page loaded; for example, after page 2 succeeds it requests
        // page 3.
        loadPage(page + 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        items = new ArrayList<UserFeedBean.UserFeedItem>();
        loadingHelper = new LoadingHelper(getActivity());
        loadingHelper.setRetryListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.offical_message_fragment, container, false);
        listView = (RefleshListView) rootView.findViewById(R.id.lv);

        adapter = new UserFeedAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        emptyView = rootView.findViewById(R.id.content);

        // Each view creation reloads page 1, which clears and replaces items once the response
        // succeeds.
        reloadFirstPage();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (items == null) {
            return;
        }

        if (listener != null) {
            listener.onReset();
        }

        // Subtracts the header views to turn the list position into an index in items.
        UserFeedBean.UserFeedItem item = items.get(position - listView.getHeaderViewsCount());
        ActivityJumper.getInstance().openPost(getActivity(), item.getSiteflag(), item.getTid(), item.getFid(),
                item.getAuthorid());

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
