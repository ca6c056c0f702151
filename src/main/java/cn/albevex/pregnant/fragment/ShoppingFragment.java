/*
 * Shows a pull-to-refresh grid of items from the NOTEAT_LIST request, with an empty-state view
 * when the list comes back empty. initViews builds the adapter over the items list, then either
 * starts loadData or redraws cachedData, which outlives the view. The reply goes to
 * NoteatListCallback, and GridRefreshListener and ListReloadCallback are the hooks that reload.
 * Taps open a web page or the shopping list; a logged-out user must log in before the list opens.
 */
package cn.albevex.pregnant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.albevex.pregnant.LoginActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.ShoppingListActivity;
import cn.albevex.pregnant.WebViewActivity;
import cn.albevex.pregnant.activity.WebActivity;
import cn.albevex.pregnant.adapter.NoteatAdapter2;
import cn.albevex.pregnant.analytics.DisplayUtils;
import cn.albevex.pregnant.bean.NoteatBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.UserManager;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.view.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingFragment extends AbstractListFragment implements
        AdapterView.OnItemClickListener {

    private List<NoteatBean.NoteatBeanItem> items;
    private NoteatAdapter2 adapter;

    private GridView gridView;
    private View rootView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK opens the shopping list; openItem starts its login with
        // code 19.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getActivity(), ShoppingListActivity.class);
            startActivity(intent);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shopping_list_view, null);
        initViews();
        return rootView;
    }

    /**
     * 缓存数据
     */
    private NoteatBean cachedData;
    PullToRefreshGridView refreshView;
    View emptyView;
    LoadingHelper emptyHelper;
    private int columnWidth;

    /**
     * 初始化View
     */
    private void initViews() {
        emptyView = rootView.findViewById(R.id.empty_layout);
        emptyHelper = new LoadingHelper(getActivity());
        // Retrying from the empty state goes through ListReloadCallback.
        emptyHelper.setRetryListener(new ListReloadCallback(this));

        refreshView = (PullToRefreshGridView) rootView.findViewById(R.id.gridview);
        gridView = refreshView.getRefreshableView();
        items = new ArrayList<NoteatBean.NoteatBeanItem>();
        // A third of the image-width dimension is passed to the adapter as the column width; for
        // example, a 300px dimension gives 100px.
        columnWidth = DisplayUtils.getDimensionPixelSize(getActivity(), R.dimen.mk_noteat_image_width) / 3;
        adapter = new NoteatAdapter2(getActivity(), items, columnWidth);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        refreshView.setOnRefreshListener(new GridRefreshListener(this));

        // A view recreated after a successful load redraws the cached data instead of requesting
        // it again.
        if (cachedData == null) {
            loadData();
        } else {
            showData(cachedData);
        }
    }

    final void loadData() {
        // Shows the refresh indicator and, if the empty state had hidden the grid, swaps back to
        // the grid before sending the request.
        refreshView.setRefreshingInternal(true);
        if (refreshView.getVisibility() == View.GONE) {
            refreshView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("version", "3.1.0");
        String url = UrlBuilder.buildUrl(ApiUrls.NOTEAT_LIST, param);
        JsonRequest2<NoteatBean> request = new JsonRequest2<NoteatBean>(url, NoteatBean.class, new NoteatListCallback(this, getActivity()));
        RequestManager.getInstance(getActivity()).add(request, getVolleyTag());
    }

    /**
     * Null data or a null list leaves the grid as it was. Otherwise the data becomes the cache and
     * its items replace the contents of the list handed to the adapter.
     */
    protected void showData(NoteatBean data) {
        if (data != null) {
            this.cachedData = data;
            List<NoteatBean.NoteatBeanItem> list = data.getList();
            if (list != null) {
                items.clear();
                items.addAll(list);
                // An empty list shows the empty message, and the adapter is still notified of the
                // cleared list.
                if (items.size() == 0) {
                    emptyHelper.showEmpty(refreshView, emptyView, getString(R.string.noteat_empty_msg));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openItem(position, 0);
    }

    /**
     * 打开条目
     */
    private void openItem(int position, int footerViewCount) {
        // footerViewCount is 0 when called from onItemClick, so position indexes items directly.
        NoteatBean.NoteatBeanItem item = items.get(position - footerViewCount);
        // Web URLs open in WebActivity; the checklist's cell (no url) opens the checklist, after a
        // login when logged out (onActivityResult); anything else goes to WebViewActivity with url
        // and title extras.
        if (StringUtils.isWebUrl(item.getUrl())) {
            WebActivity.start(getActivity(), item.getUrl(), item.getTitle());
        } else if (TextUtils.isEmpty(item.getUrl())) {
            if (UserManager.getInstance(getActivity()).isLogin()) {
                startActivity(new Intent(getActivity(), ShoppingListActivity.class));
            } else {
                // The login result returns to onActivityResult, which opens the shopping list on
                // RESULT_OK.
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 19);
            }
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", item.getUrl());
            intent.putExtra("title", item.getTitle());
            startActivity(intent);
        }
    }

    public static Fragment newInstance() {
        return new ShoppingFragment();
    }
}
