/*
 * Shows a pull-to-refresh grid of categories of one of two kinds, chosen by the type argument.
 * Type 1 loads the to-do list URL and any other type loads the eat list URL. onCreate reads the
 * type, and initViews wires up the grid, the empty view and retry, then either requests data or
 * reuses the response kept in data. The loadData callback ends the refresh and hands the response
 * to showData, which refills the items list the adapter holds. Clicks read from data and either
 * open a food list or a linked page, logging analytics by category name.
 */
package cn.albevex.pregnant.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.albevex.pregnant.NoteatListActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.adapter.NoteatAdapter2;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.analytics.DisplayUtils;
import cn.albevex.pregnant.bean.NoteatBean;
import cn.albevex.pregnant.bean.NoteatBean.NoteatBeanItem;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.JumpToClassUtil;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.view.PullToRefreshBase;
import cn.albevex.pregnant.view.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoteatFragment extends BaseFragment {
    /**
     * Taken from the TYPE argument. It stays 0 when the fragment has no arguments.
     */
    int type = 0;
    View rootView;
    PullToRefreshGridView refreshView;
    LoadingHelper emptyHelper;
    View emptyView;
    /**
     * Shared with the adapter. showData clears and refills it in place.
     */
    List<NoteatBeanItem> items;
    private GridView gridView;
    private NoteatAdapter2 adapter;
    int columnWidth;
    /**
     * Last response. The click handler reads it, and a recreated view shows it without reloading.
     */
    private NoteatBean data;

    @Deprecated
    public static NoteatFragment newInstance() {
        // Same as newInstance(0).
        return newInstance(0);
    }

    public static NoteatFragment newInstance(int type) {
        NoteatFragment fragment = new NoteatFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    private void showData(NoteatBean data) {
        // A null response is ignored, so the grid keeps its earlier items.
        if (data != null) {
            this.data = data;
            List<NoteatBeanItem> list = data.getList();
            items.clear();
            items.addAll(list);
            // For an empty list, the grid and emptyView are handed to the empty helper with a
            // retry message. Its retry listener calls loadData.
            if (items.size() == 0) {
                emptyHelper.showEmpty(refreshView, emptyView,
                        getString(R.string.empty_tryman));
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void trackEvent(String type) {
        // Type 0 logs a single event whatever the name. Any other type logs a general event plus
        // one event for a matching category name; an unmatched name logs only the general event.
        if (this.type == 0) {
            Analytics.onEvent(getActivity(), "eat_classA");
        } else {
            Analytics.onEvent(getActivity(), "todo_classall");
            if ("居家生活".equals(type)) {
                Analytics.onEvent(getActivity(), "todo_living");
            } else if ("穿戴讲究".equals(type)) {
                Analytics.onEvent(getActivity(), "todo_wear");
            } else if ("身体护理".equals(type)) {
                Analytics.onEvent(getActivity(), "todo_bodycare");
            } else if ("出行安全".equals(type)) {
                Analytics.onEvent(getActivity(), "todo_safetravel");
            } else if ("行为运动".equals(type)) {
                Analytics.onEvent(getActivity(), "todo_sport");
            } else if ("休闲娱乐".equals(type)) {
                Analytics.onEvent(getActivity(), "todo_leisure");
            }
        }
    }

    private String getRequestUrl() {
        String url;
        // Only exactly 1 selects the to-do URL.
        if (type == 1) {
            url = ApiUrls.TODO_LIST_URL;
        } else {
            url = ApiUrls.EAT_LIST_URL;
        }
        return url;
    }

    final void loadData() {
        // The spinner starts before the request. The callback stops it on success or reports the
        // error on the view.
        refreshView.setRefreshingInternal(true);
        // Brings the grid back if an earlier empty state hid it, so a retry shows results again.
        if (refreshView.getVisibility() == View.GONE) {
            refreshView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // The request carries no query parameters; the endpoint alone decides the list.
        HashMap<String, Object> params = new HashMap<String, Object>();
        String url = UrlBuilder.buildUrl(getRequestUrl(), params);
        JsonRequest2<NoteatBean> request = new JsonRequest2<NoteatBean>(url, NoteatBean.class, new HttpCallback<NoteatBean>(getActivity()) {

            @Override
            protected void onSuccess(String desc,
                                     NoteatBean data) {
                refreshView.onRefreshComplete();
                showData(data);
            }

            @Override
            protected void onError(String desc,
                                   Result.ErrorMsg em) {
                super.onError(desc, em);
                refreshView.onRefreshError(em);
            }
        });
        RequestManager.getInstance(getActivity()).add(request, getVolleyTag());
    }

    private void initViews() {
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyHelper = new LoadingHelper(getActivity());
        emptyHelper.setRetryListener(new RefreshLoadingListener(this));
        refreshView = (PullToRefreshGridView) rootView.findViewById(R.id.refreshview);
        gridView = (GridView) refreshView.getRefreshableView();
        items = new ArrayList<NoteatBeanItem>();
        // The column width is a third of the item-width dimension. For example, a 300px dimension
        // gives 100px per cell.
        columnWidth = DisplayUtils.getDimension(getActivity(),
                R.dimen.noteat_item_width) / 3;
        adapter = new NoteatAdapter2(getActivity(), items, columnWidth);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads from data rather than items, so the position must match data.getList().
                // A "能不能吃" category lists its foods; a "能不能做" one opens its page, and items
                // without an info_url ignore clicks.
                String title = data.getName();
                NoteatBeanItem item = data.getList().get(position);
                String url = item.getInfo_url();
                if (type == 0) {
                    trackEvent(item.getName());
                    NoteatListActivity.startWithItem(getActivity(), item, type);
                } else if (!TextUtils.isEmpty(url)) {
                    trackEvent(item.getName());
                    new JumpToClassUtil(getActivity())
                            .jumpToThreadActivity(url, 1,
                                    title);
                }
            }
        });
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {

            }
        });
        // A response kept from an earlier view is shown without a new request; otherwise a request
        // is made.
        if (data == null) {
            loadData();
        } else {
            showData(data);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Read here, before onCreateView, because onCreateView, getRequestUrl and the click
            // handler all branch on it.
            type = args.getInt("TYPE", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only type 0 logs the entry event.
        if (type == 0) {
            Analytics.onEvent(getActivity(), "eat");
        }
        rootView = inflater.inflate(R.layout.eat_fragment, null);
        initViews();
        return rootView;
    }
}
