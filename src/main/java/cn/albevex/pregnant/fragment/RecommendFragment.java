/*
 * Shows a recommendation screen: a paged header of recommended forums above a list of recommended
 * posts and people. onRefresh starts two independent chains. loadRecommend fills the header pager
 * through RecommendCallback. loadGroupRecommend fills the list and then, on success, loadFriends
 * fetches friendship state for the listed users. Each chain sets its own flag when it ends in any
 * way, and showIfReady ends the list's loading state only once both flags are set. A RefreshEvent
 * reloads just the header, an ItemUpdateEvent patches one user's follow state, and a user group
 * change reruns everything.
 */
package cn.albevex.pregnant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.activity.MMqDetailActivity;
import cn.albevex.pregnant.activity.PostDetailActivity;
import cn.albevex.pregnant.adapter.GroupRecommendAdapter;
import cn.albevex.pregnant.adapter.TopicPagerAdapter;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.GroupRecommendBean;
import cn.albevex.pregnant.bean.TuijianBean;
import cn.albevex.pregnant.event.ItemUpdateEvent;
import cn.albevex.pregnant.event.RefreshEvent;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.view.widget.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 推荐
 */
public class RecommendFragment extends BaseListFragment implements UserManager.UserChangeListener {
    /**
     * List adapter, and also the source of the uid list that loadFriends sends.
     */
    GroupRecommendAdapter friendAdapter;
    TopicPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private View headerView;
    private CirclePageIndicator indicator;
    private int itemHeight;
    /**
     * Each in-flight request is kept so that a new load can cancel the old one before replacing
     * it.
     */
    private JsonRequest2<?> recommendRequest;
    private JsonRequest2<?> groupRequest;
    private JsonRequest2<?> friendRequest;
    /**
     * Completion flags for the two chains; showIfReady needs both to be true.
     */
    boolean dataLoaded;
    boolean friendsLoaded;

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    private void trackCategory(String name) {
        if ("孕育专家推荐".equals(name)) {
            Analytics.onEvent(getActivity(), "quan_ownquan_expert");
        } else if ("孕育达人推荐".equals(name)) {
            Analytics.onEvent(getActivity(), "quan_ownquan_talent");
        } else if ("同孕期准妈推荐".equals(name)) {
            Analytics.onEvent(getActivity(), "quan_ownquan_samepregnant");
        } else if ("同城妈妈推荐".equals(name)) {
            Analytics.onEvent(getActivity(), "quan_ownquan_samecity");
        }
    }

    private void loadRecommend() {
        // Cancelling first keeps a late response from an earlier load from overwriting this load's
        // results.
        cancelRecommend();
        dataLoaded = false;
        Map<String, Object> params = new HashMap<String, Object>();
        // mode is 1 for a pregnant user and 2 otherwise. The request asks for the first page of up
        // to 35 items.
        params.put("mode", UserManager.getInstance(activity).isPregnant() ? "1" : "2");
        params.put("page", 1);
        params.put("perpage", 35);
        params.put("bb_birthday", UserManager.getInstance(activity).getBirthday());
        String url = UrlBuilder.buildUrl(ApiUrls.RECOMMEND_URL, params);

        recommendRequest = new JsonRequest2<TuijianBean>(url, TuijianBean.class, new RecommendCallback(this, activity));
        RequestManager.getInstance(activity).add(recommendRequest, getVolleyTag());
    }

    private void loadGroupRecommend() {
        cancelGroup();
        // Friend requests depend on this chain's list, so a pending friend request from an earlier
        // list is cancelled too.
        cancelFriends();
        friendsLoaded = false;
        Map<String, Object> params = new HashMap<String, Object>();
        UserManager userManager = UserManager.getInstance(activity);
        params.put("mode", userManager.isPregnant() ? "1" : "2");
        params.put("city_name", userManager.getCityName());
        params.put("bb_birthday", userManager.getBirthday());
        String url = UrlBuilder.buildUrl(ApiUrls.GROUP_RECOMMEND_URL, params);

        groupRequest = new JsonRequest2<GroupRecommendBean>(url, GroupRecommendBean.class, new HttpCallback<GroupRecommendBean>(activity) {

            @Override
            protected void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                friendsLoaded = true;
                showIfReady();
            }

            @Override
            protected void onError(String tag, Result.ErrorMsg em) {
                super.onError(tag, em);
                friendsLoaded = true;
                showIfReady();
            }

            @Override
            protected void onSuccess(String tag, GroupRecommendBean data) {
                if (data != null) {
                    friendAdapter.clearItems();
                    friendAdapter.addItems(data.getList());
                    friendAdapter.notifyDataSetChanged();
                    // friendsLoaded stays false here because the friend request sets it when it
                    // ends.
                    loadFriends();
                } else {
                    friendsLoaded = true;
                    showIfReady();
                }
            }
        });
        RequestManager.getInstance(activity).add(groupRequest, getVolleyTag());
    }

    final void loadFriends() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Users are taken from the list that loadGroupRecommend has just filled, so this must run
        // after that adapter update.
        params.put("friend_uids", friendAdapter.buildUidList());
        String url = UrlBuilder.buildUrl(ApiUrls.FRIEND_SHIP_URL, params);

        friendRequest = new JsonRequest2<GroupRecommendBean.FriendShipList>(url, GroupRecommendBean.FriendShipList.class, new HttpCallback<GroupRecommendBean.FriendShipList>(activity) {
            @Override
            protected void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                friendsLoaded = true;
                showIfReady();
            }

            @Override
            protected void onError(String tag, Result.ErrorMsg em) {
                super.onError(tag, em);
                friendsLoaded = true;
                showIfReady();
            }

            @Override
            protected void onSuccess(String tag, GroupRecommendBean.FriendShipList data) {
                if (data != null) {
                    friendAdapter.applyFriendShips(data.getList());
                    friendAdapter.notifyDataSetChanged();
                }
                friendsLoaded = true;
                showIfReady();
            }
        });
        RequestManager.getInstance(activity).add(friendRequest, getVolleyTag());
    }

    private void cancelRecommend() {
        if (recommendRequest != null) {
            recommendRequest.cancel();
        }
    }

    private void cancelFriends() {
        if (friendRequest != null) {
            friendRequest.cancel();
        }
    }

    private void cancelGroup() {
        if (groupRequest != null) {
            groupRequest.cancel();
        }
    }

    @Override
    public void onGroupChanged(String name) {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Loading starts once, and the callbacks of both chains then report to showIfReady.
        listView.startLoading();
        loadRecommend();
        loadGroupRecommend();
    }

    protected void updateHeaderHeight() {
        int count = pagerAdapter.getItemTotal();

        // Up to 4 items take one item height, 5 to 8 take two, and more take three; for example, 6
        // items give itemHeight * 2. The indicator shows only when there is more than one page.
        if (count == 0) {
            headerView.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(pagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
            ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
            if (count <= 4) {
                lp.height = itemHeight;
            } else if (count <= 8) {
                lp.height = itemHeight * 2;
            } else {
                lp.height = itemHeight * 3;
            }
            headerView.setVisibility(View.VISIBLE);
        }
    }

    protected void showIfReady() {
        if (dataLoaded && friendsLoaded) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations made in onViewCreated, so events and user changes stop reaching
        // a fragment that has no view.
        EventBus.getDefault().unregister(this);
        UserManager.getInstance(activity).removeListener(this);
    }

    public void onEventMainThread(RefreshEvent event) {
        // Only the header reloads and friendsLoaded keeps its value. If the list chain has already
        // finished, loading ends when the header does.
        listView.startLoading();
        loadRecommend();
    }

    public void onEventMainThread(ItemUpdateEvent event) {
        friendAdapter.updateAttention(event.uid, event.status);
        friendAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views. With the one header added in onViewCreated,
        // position 1 maps to adapter index 0.
        position -= listView.getHeaderViewsCount();
        GroupRecommendBean.Item data = (GroupRecommendBean.Item) friendAdapter.getListItem(position);

        Intent intent;
        // Items flagged mmq open a different detail screen, and both screens get the same author,
        // thread and forum extras.
        if ("mmq".equals(data.getSiteflag())) {
            intent = new Intent(activity, MMqDetailActivity.class);
        } else {
            intent = new Intent(activity, PostDetailActivity.class);
        }
        trackCategory(data.getTitle());
        intent.putExtra("authorid", data.getUid());
        intent.putExtra("tid", data.getTid());
        intent.putExtra("fid", data.getFid());
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_topic_header, listView, false);
        viewPager = (ViewPager) headerView.findViewById(R.id.pager);
        pagerAdapter = new TopicPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        itemHeight = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        headerView.setVisibility(View.GONE);
        // The header is wrapped in a FrameLayout and added as non-selectable. Hiding headerView
        // then collapses the header without removing it from the list.
        FrameLayout header = new FrameLayout(activity);
        header.addView(headerView);
        listView.addHeaderView(header, null, false);
        listView.setHeaderDividersEnabled(false);
        listView.setDivider(null);

        friendAdapter = new GroupRecommendAdapter(activity);
        friendAdapter.setRequestTag(getVolleyTag());
        setListAdapter(friendAdapter);
        // The first load runs here, after both adapters exist, because the callbacks write to
        // them.
        onRefresh();

        EventBus.getDefault().register(this);
        UserManager.getInstance(activity).addListener(this);
    }
}
