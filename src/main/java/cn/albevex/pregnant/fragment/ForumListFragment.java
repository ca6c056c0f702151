/*
 * Shows a pull-to-refresh list of forums requested for the user's baby birthday, with a header row
 * of forum icons above it. initView builds the list and the header, binds any response kept from
 * an earlier view, and then requests fresh data. Each successful response is stored in data and
 * passed through bindData. bindData fills the header row through addTlqItems and fills the list
 * through the shared mmqList that the adapter reads. The header stays hidden until a response with
 * header items arrives.
 */
package cn.albevex.pregnant.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.activity.GroupListActivity;
import cn.albevex.pregnant.adapter.ForumGridAdapter;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.analytics.DisplayUtils;
import cn.albevex.pregnant.bean.FunforumlistBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.JumpToClassUtil;
import cn.albevex.pregnant.view.FitWidthTextView;
import cn.albevex.pregnant.view.RefleshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumListFragment extends BaseFragment {
    View rootView;
    RefleshListView listView;
    View headerView;
    /**
     * Last successful response. It is kept on the fragment so that a recreated view can show it at
     * once in initView, before the new request returns.
     */
    FunforumlistBean data;
    LinearLayout tagContainer;
    /**
     * Corner radius in pixels for the header icons. initHeader sets it, so initHeader must run
     * before addTlqItems.
     */
    float iconSize;
    private ForumGridAdapter listAdapter;
    private TextView titleView;
    /**
     * Backing list handed to the adapter. bindData refills it in place rather than replacing it,
     * because the adapter holds this same reference.
     */
    private List<FunforumlistBean.Mmq> mmqList;

    public static Fragment newInstance() {
        return new ForumListFragment();
    }

    @SuppressWarnings("deprecation")
    private void addTlqItems(List<FunforumlistBean.Tlq> tlqList) {
        tagContainer.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        int dividerWidth = AppUtils.dip2px(getActivity(), 20.0F);
        // Each cell is a quarter of the screen width minus 20dp, so four cells fit. For example, a
        // 1080px screen where 20dp comes to 60px gives (1080 - 60) / 4 = 255px per cell.
        int btnWidth = (DisplayUtils.getScreenWidth(getActivity()) - dividerWidth) / 4;
        layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        layout.removeAllViews();
        // The bound is inclusive so that n items yield n + 1 cells. The last index (i == n) falls
        // into the else branch and becomes the add button.
        for (int i = 0; i <= tlqList.size(); i++) {
            View tuijianItem = LayoutInflater.from(getActivity()).inflate(
                    R.layout.tlq_item, null, false);
            tuijianItem.setLayoutParams(new LinearLayout.LayoutParams(btnWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            FitWidthTextView textView = (FitWidthTextView) tuijianItem
                    .findViewById(R.id.text);
            if (i < tlqList.size()) {
                HttpImageView image = (HttpImageView) tuijianItem.findViewById(R.id.image);
                image.setCornerRadius((int) iconSize);
                textView.setText(tlqList.get(i).getForum_name());

                image.setImageUrl(tlqList.get(i).getIcon(), RequestManager.getInstance(getActivity()).getImageLoader());
                // Copied to a final local so the click listener captures this item rather than the
                // loop index.
                final FunforumlistBean.Tlq item = tlqList.get(i);
                image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Analytics.onEvent(getActivity(), "quan_ownquan");
                        JumpToClassUtil.startThreadList(getActivity(), new JumpToClassUtil.SectionEntity(item.getFid(), item.getForum_name()));
                    }
                });
            } else {
                // 加号按钮
                textView.setText(getString(R.string.news_showlist_title));
                // The add cell shows the add button and hides the image, so its clicks open the
                // group list instead of a forum.
                tuijianItem.findViewById(R.id.addbtn).setVisibility(View.VISIBLE);
                tuijianItem.findViewById(R.id.image).setVisibility(View.GONE);
                tuijianItem.findViewById(R.id.addbtn).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Analytics.onEvent(getActivity(), "quan_ownquan_settle");
                                GroupListActivity.start(getActivity());
                            }
                        });
            }
            layout.addView(tuijianItem);
        }
        tagContainer.removeAllViews();
        tagContainer.addView(layout);
    }

    private void initView() {
        listView = (RefleshListView) rootView.findViewById(R.id.listview);
        // The header is inflated with no parent. initHeader looks up its views, so initHeader must
        // follow this line.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.funforum_tlq_header, null, false);
        listView.addHeaderView(headerView);
        mmqList = new ArrayList<FunforumlistBean.Mmq>();
        listAdapter = new ForumGridAdapter(getActivity(), mmqList);
        listView.setAdapter(listAdapter);
        listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadData();
            }

        });
        initHeader();
        // Loading is shown first. The request callback ends it with onRefreshComplete on both
        // success and error.
        listView.startLoading();
        // Cached data exists only when this fragment instance outlives its view. Binding it here
        // avoids an empty screen while loadData runs.
        if (data != null) {
            bindData();
        }
        loadData();
    }

    final void bindData() {
        // Each part is replaced only when the response has a non-empty list. A null or empty list
        // leaves whatever was bound before on screen.
        if (data.getTlq() != null && data.getTlq().size() > 0) {
            addTlqItems(data.getTlq());
        }
        if (data.getMmq() != null && data.getMmq().size() > 0) {
            mmqList.clear();
            mmqList.addAll(data.getMmq());
            listAdapter.notifyDataSetChanged();
        }
    }

    private void initHeader() {
        tagContainer = (LinearLayout) headerView
                .findViewById(R.id.recommend_tuijian_item);
        titleView = (TextView) headerView.findViewById(R.id.tv_title);
        titleView.setText("同龄圈");
        // The title and the row stay hidden until addTlqItems makes them visible.
        tagContainer.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        // The dimension is multiplied by density and halved. For example, a 40px dimension at
        // density 3 gives 60px.
        iconSize = DisplayUtils.getDimensionPixelSize(getActivity(),
                R.dimen.recommend_tag_image)
                * DisplayUtils.getDensity(getActivity()) / 2f;
    }

    final void loadData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bb_birthday", UserManager.getInstance(getActivity()).getBirthday());
        String url = UrlBuilder.buildUrl(ApiUrls.FUNFORUM_LIST_URL, params);
        JsonRequest2<FunforumlistBean> request = new JsonRequest2<FunforumlistBean>(
                url, FunforumlistBean.class, new HttpCallback<FunforumlistBean>(
                getActivity()) {

            @Override
            protected void onSuccess(
                    String tag,
                    FunforumlistBean data) {
                listView.onRefreshComplete();
                // Stored before binding so that initView can rebind it if the view is rebuilt.
                ForumListFragment.this.data = data;
                bindData();
            }

            @Override
            protected void onError(String tag, Result.ErrorMsg em) {
                // The error path still ends the refresh spinner, and the previously bound data
                // stays on screen.
                super.onError(tag, em);
                listView.onRefreshComplete();
            }

        });
        RequestManager.getInstance(getActivity()).add(request,
                getVolleyTag());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_refresh_list, container, false);
        initView();
        return rootView;
    }
}
