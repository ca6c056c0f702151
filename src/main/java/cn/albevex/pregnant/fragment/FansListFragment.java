/*
 * Fans or following list of the user whose uid is in the arguments; the isFans argument picks both
 * the endpoint and the empty message. load fetches the list and replaces items. Pull-to-refresh,
 * retry and the refresh handle from getFansListCallback all call load again. The adapter reports
 * follow-button taps to onAttentionAction, which follows or unfollows based on the row's status,
 * tells the host through fragmentCallback and reloads. It reports avatar taps to onItemAction,
 * which opens that user's page. Every request carries the page tag, so destroying the fragment
 * cancels it.
 */
package cn.albevex.pregnant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import cn.albevex.pregnant.MyFansFollowsComm;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.UserActivity;
import cn.albevex.pregnant.adapter.AttentionListAdapter;
import cn.albevex.pregnant.bean.AttentionBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.view.RefleshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个用户的粉丝（isFans）或关注列表（参数 uid）。点关注按钮关注或取消关注这个人，点头像打开他的主页。
 */
public class FansListFragment extends BaseFragment implements RefleshListView.OnRefreshListener,
        AttentionListAdapter.OnAttentionActionListener, AttentionListAdapter.OnItemActionListener,
        LoadingHelper.RetryListener {

    /**
     * 页面让这一页重新加载
     */
    public interface FansListCallback {
        void refresh();
    }

    private RefleshListView listView;
    private View emptyView;
    private LoadingHelper loadingHelper;
    private AttentionListAdapter adapter;
    /**
     * The adapter shares this list, so it is changed in place and never replaced.
     */
    private final List<AttentionBean.AttentionBeanItem> items = new ArrayList<AttentionBean.AttentionBeanItem>();
    /**
     * Optional. While it is null the host is not told about follow changes.
     */
    private MyFansFollowsComm.FragmentCallback fragmentCallback;

    public void setFragmentCallback(MyFansFollowsComm.FragmentCallback callback) {
        fragmentCallback = callback;
    }

    public FansListCallback getFansListCallback() {
        // Each call returns a new handle. The handle reloads only once the view exists, because
        // load needs listView and the adapter.
        return new FansListCallback() {
            @Override
            public void refresh() {
                if (listView != null) {
                    load();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.offical_message_fragment, container, false);
        emptyView = rootView.findViewById(R.id.content);
        loadingHelper = new LoadingHelper(getActivity());
        loadingHelper.setRetryListener(this);
        listView = (RefleshListView) rootView.findViewById(R.id.lv);
        adapter = new AttentionListAdapter(getActivity(), items);
        adapter.setAttentionListener(this);
        adapter.setItemListener(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.startLoading();
        load();
        return rootView;
    }

    private void load() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Both the uid and isFans arguments must be set; the viewed user's uid goes out as tuid.
        params.put("tuid", getArguments().getString("uid"));
        String url = getArguments().getBoolean("isFans") ? ApiUrls.USER_FANS : ApiUrls.USER_FOLLOWS;
        JsonRequest2<AttentionBean> request = new JsonRequest2<AttentionBean>(UrlBuilder.buildUrl(url, params),
                AttentionBean.class, new HttpCallback<AttentionBean>(getActivity()) {
                    @Override
                    protected void onSuccess(String desc, AttentionBean bean) {
                        // The list is cleared before adding, so a refresh replaces rows. A null
                        // bean or list ends up as the empty state.
                        items.clear();
                        if (bean != null && bean.getList() != null) {
                            items.addAll(bean.getList());
                        }
                        adapter.notifyDataSetChanged();
                        if (items.isEmpty()) {
                            // The empty text follows the mode: an empty fans list or an empty
                            // following list.
                            loadingHelper.showEmpty(null, emptyView, getString(getArguments().getBoolean("isFans")
                                    ? R.string.fans_is_empty : R.string.list_fooder_my_focus_empty));
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        // Existing rows stay after a failed refresh, and retry is offered only
                        // when the list is empty.
                        super.onFailure(code, message);
                        if (items.isEmpty()) {
                            loadingHelper.showRetry(emptyView);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ends the loading or refresh animation that startLoading or a pull began.
                        listView.onRefreshComplete();
                    }
                });
        RequestManager.getInstance(getActivity()).add(request, getVolleyTag());
    }

    @Override
    public void onRefresh() {
        load();
    }

    @Override
    public void onRetry() {
        listView.startLoading();
        load();
    }

    /**
     * Status "0" (followed) or "1" (each other) unfollows; any other follows.
     */
    @Override
    public void onAttentionAction(final String uid, int position, String status) {
        // For example, status "1" sends CANCEL_ATTENTION, while "-1" or null sends ADD_ATTENTION.
        // The same tuid parameter serves both requests.
        boolean followed = "0".equals(status) || "1".equals(status);
        Map<String, String> params = new HashMap<String, String>();
        params.put("tuid", uid);
        JsonRequest2<JSONObject> request = new JsonRequest2<JSONObject>(
                followed ? ApiUrls.CANCEL_ATTENTION : ApiUrls.ADD_ATTENTION, UrlBuilder.buildParams(params),
                JSONObject.class, new HttpCallback<JSONObject>(getActivity()) {
                    @Override
                    protected void onSuccess(String desc, JSONObject data) {
                        if (fragmentCallback != null) {
                            // The host learns which uid changed before the list reloads.
                            fragmentCallback.onUserChanged(uid);
                        }
                        // The whole list is reloaded rather than patching one row, so every row
                        // shows the status the server now reports.
                        load();
                    }
                });
        RequestManager.getInstance(getActivity()).add(request, getVolleyTag());
    }

    @Override
    public void onItemAction(String uid, int position, String status) {
        // Any avatar tap opens that user's page.
        UserActivity.launch(getActivity(), uid);
    }
}
