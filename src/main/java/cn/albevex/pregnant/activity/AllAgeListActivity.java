/*
 * Shows the list of same-age circles in an expandable list with pull-to-refresh and load-more.
 * loadData requests one page, using the current page and a page size of 20, and hands the reply to
 * a callback bound to this activity. The adapter is built over typeList, so filling that list and
 * notifying the adapter updates the screen. expandAllGroups opens every group after data arrives.
 */
package cn.albevex.pregnant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.albevex.pregnant.BaseActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.adapter.AllAgelistAdapter;
import cn.albevex.pregnant.bean.SameAgeCircleBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.view.MyExpandableListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllAgeListActivity extends BaseActivity {

    MyExpandableListView listView;
    AllAgelistAdapter adapter;
    private TextView titleText;
    SameAgeCircleBean.CircleType circleType = new SameAgeCircleBean.CircleType();
    private int perPage = 20;
    /**
     * Starts at 1. loadData reads it at call time, so whatever changes it before a call decides
     * which page is fetched.
     */
    int page = 1;

    /**
     * The same list instance is given to the adapter, so it must be changed in place rather than
     * replaced.
     */
    List<AllAgelistAdapter.TypeBean> typeList = new ArrayList<AllAgelistAdapter.TypeBean>();

    final void loadData() {

        Map<String, String> params = new HashMap<String, String>();
        // Sent as the query parameters "page" and "perpage". For example, page 2 with 20 per page
        // asks for items 21 to 40 if the server pages from 1.
        params.put("page", page + "");
        params.put("perpage", perPage + "");
        String url = UrlBuilder.buildUrl(ApiUrls.SAME_AGE_CIRCLE_LIST, params);
        JsonRequest2<SameAgeCircleBean> request = new JsonRequest2<SameAgeCircleBean>(url, SameAgeCircleBean.class, new AgeListLoadCallback(this, this));
        RequestManager.getInstance(this).add(request, getRequestTag());
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.all_age_subtitle);
        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.textTromb)).setText(R.string.allage);
        listView = (MyExpandableListView) findViewById(R.id.addgroup_items);
        // Removing the group indicator, together with expanding every group, makes the list look
        // flat.
        listView.setGroupIndicator(null);
        adapter = new AllAgelistAdapter(this, typeList);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new AllAgeRefreshListener(this));
        listView.setOnLoadMoreListener(new AllAgeLoadMoreListener(this));
        listView.setOnChildClickListener(new ChildClickListener(this));
    }

    final void expandAllGroups() {
        // Loops over the adapter's current group count, so it must run after new groups are in the
        // adapter. With zero groups it does nothing.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_age_list_layout);
        initViews();
        // The loading indicator is started before the first request, so the list shows progress
        // until the callback ends it.
        listView.startLoading();
        loadData();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The base class gets the click first, then back is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ibBack://返回
                finish();
                break;
        }
    }

}
