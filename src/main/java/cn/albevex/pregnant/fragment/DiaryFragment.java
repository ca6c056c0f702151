/*
 * Diary tab. It shows records grouped by date in an expandable list, with an ad image above it, a
 * write button, pull-to-refresh and a long-press popup to share or delete a record. onCreateView
 * wires up the views and helpers, redraws any record list and ad kept in cachedBean and cachedAd
 * from an earlier view, then calls reloadRecords. Network answers go to RecordListHandler and
 * DeleteRecordHandler, which are given this fragment; the package-visible fields and methods here
 * are what such helpers can reach. Taps and popup choices are routed through RecordActionHandler
 * as group and child positions.
 */
package cn.albevex.pregnant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.RecordPush_Activity;
import cn.albevex.pregnant.adapter.RecordListAdapter;
import cn.albevex.pregnant.analytics.AdLauncher;
import cn.albevex.pregnant.bean.AdBean;
import cn.albevex.pregnant.bean.Data;
import cn.albevex.pregnant.bean.DeleteRecordBean;
import cn.albevex.pregnant.bean.RecordBean;
import cn.albevex.pregnant.bean.RecordListBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.share.ShareDialog;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.ToastUtils;
import cn.albevex.pregnant.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 孕记页：按日期分组的记录，写孕记、点开修改、长按分享或删除
 */
public class DiaryFragment extends BaseFragment implements View.OnClickListener {

    /** 话题 #名称# */
    final String topicPattern = "#[^#]+#";
    /** 提到的人 -用户名@ */
    final String mentionPattern = "-[^-@\\s]+@";

    View contentView;
    ExpandableListView listView;
    HttpImageView adView;
    RefreshHelper refreshView;
    PopupHelper popupHelper;
    LoadingDialog progressDialog;
    ShareDialog shareDialog;
    RecordListAdapter adapter;
    /**
     * The adapter shares this list, which is changed in place. Each element is one date group, and
     * its getRecords entries are that group's children.
     */
    final List<RecordListBean> records = new ArrayList<RecordListBean>();
    /**
     * Holds the page of the record list that was last requested. reloadRecords resets it to 1, and
     * showRecords clears old rows only when it is 1.
     */
    int page = 1;
    /**
     * cachedBean and cachedAd live on the fragment, not on the view. A rebuilt view can therefore
     * redraw them at once, before the reload answers.
     */
    RecordBean cachedBean;
    AdBean cachedAd;
    private RecordActionHandler actionHandler;

    public static DiaryFragment newInstance() {
        return new DiaryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_diary, container, false);
        listView = (ExpandableListView) contentView.findViewById(R.id.diary_list);
        adView = (HttpImageView) contentView.findViewById(R.id.diary_ad);
        refreshView = new RefreshHelper((SwipeRefreshLayout) contentView.findViewById(R.id.diary_refresh));
        popupHelper = new PopupHelper();
        progressDialog = new LoadingDialog(getActivity());
        adapter = new RecordListAdapter(getActivity(), records);
        listView.setAdapter(adapter);
        // The handler is created after the adapter and list exist, because the click listeners
        // below route through it.
        actionHandler = new RecordActionHandler(this);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
                actionHandler.onRecordClick(group, child);
                // Returning true consumes the child click.
                return true;
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long clicks arrive as flat list positions. Converting them to a packed position
                // separates group rows from child rows. Group rows return false, so the long click
                // is not consumed and no popup opens.
                long packed = listView.getExpandableListPosition(position);
                if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    return false;
                }
                popupHelper.show(view, ExpandableListView.getPackedPositionGroup(packed),
                        ExpandableListView.getPackedPositionChild(packed));
                return true;
            }
        });
        contentView.findViewById(R.id.diary_write).setOnClickListener(this);
        if (cachedAd != null) {
            showAd(cachedAd);
        }
        if (cachedBean != null) {
            showRecords(cachedBean);
        }
        // The fragment always reloads from page 1, even when cached data was just drawn, so the
        // cache only fills the gap until the answer arrives.
        reloadRecords();
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // The write button is the only view given this listener. It opens the diary editor, and
        // onActivityResult reloads when the editor returns RESULT_OK.
        startActivityForResult(new Intent(getActivity(), RecordPush_Activity.class), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity that reports RESULT_OK triggers a reload from page 1.
        if (resultCode == Activity.RESULT_OK) {
            reloadRecords();
        }
    }

    /** 从第一页重新加载 */
    void reloadRecords() {
        // page is reset before the request, so showRecords clears the old rows when the answer
        // arrives.
        page = 1;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        JsonRequest2<RecordBean> request = new JsonRequest2<RecordBean>(UrlBuilder.buildUrl(ApiUrls.RECORD_LIST, params),
                RecordBean.class, new RecordListHandler(this, getActivity()));
        // The request is tagged with the page, so it is cancelled if the fragment is destroyed
        // first.
        RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());
    }

    void showAd(final AdBean ad) {
        // The ad is cached first, even when it has no images, so a rebuilt view makes the same
        // show-or-hide decision.
        cachedAd = ad;
        if (ad.getImages() == null || ad.getImages().isEmpty()) {
            adView.setVisibility(View.GONE);
            return;
        }
        adView.setVisibility(View.VISIBLE);
        // Only the first image is shown, and a click opens the ad's link.
        adView.setImageUrl(ad.getImages().get(0), RequestManager.getInstance(getActivity()).getImageLoader());
        adView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdLauncher.openUrl(getActivity(), ad.getClickLink());
            }
        });
    }

    void showRecords(RecordBean bean) {
        // Page 1 replaces the list, while later pages append to it.
        if (page == 1) {
            records.clear();
        }
        records.addAll(bean.getList());
        adapter.notifyDataSetChanged();
        // Every group is expanded, so all records are visible without tapping the dates.
        for (int i = 0; i < records.size(); i++) {
            listView.expandGroup(i);
        }
    }

    /** 删掉一条后，空的日期组去掉，没有记录时显示空页 */
    void refreshState() {
        // The loop walks backwards so that removing index i does not shift groups that have not
        // been checked yet. With child counts [1,0,0], a forward loop would remove index 1 and
        // then stop before the old index 2.
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).getRecords() == null || records.get(i).getRecords().isEmpty()) {
                records.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
        boolean empty = records.isEmpty();
        // dataLayout is the empty page; it and the list are shown one at a time.
        contentView.findViewById(R.id.dataLayout).setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    void deleteRecord(int groupPosition, int childPosition) {
        // The id is read now, before the request, from the row the popup was opened on.
        Data data = records.get(groupPosition).getRecords().get(childPosition).getData();
        LoadingDialog.showLoading(progressDialog);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", data.getId());
        // The same group and child positions used to find the id go with the request to
        // DeleteRecordHandler.
        JsonRequest2<DeleteRecordBean> request = new JsonRequest2<DeleteRecordBean>(ApiUrls.RECORD_DELETE,
                UrlBuilder.buildParams(params), DeleteRecordBean.class,
                new DeleteRecordHandler(this, getActivity(), groupPosition, childPosition));
        RequestManager.getInstance(getActivity()).addRequest(request, getVolleyTag());
    }

    void shareRecord(String imagePath, String text) {
        // The title bar serves as the dialog's anchor view. The diary title, the given text, the
        // WAP home link and the image path are what get shared.
        ShareDialog.show(getActivity(), contentView.findViewById(R.id.titleBar), getString(R.string.diary_title), text,
                ApiUrls.WAP_HOME, imagePath, null, null, null, getVolleyTag());
    }

    /** 话题、提到的人分享面板的结果 */
    void handleResult(boolean isSuccess, Data data) {
        if (isSuccess) {
            ToastUtils.show(getActivity(), R.string.diary_shared);
        }
    }

    /** 下拉刷新 */
    class RefreshHelper implements SwipeRefreshLayout.OnRefreshListener {
        private final SwipeRefreshLayout layout;

        RefreshHelper(SwipeRefreshLayout layout) {
            this.layout = layout;
            // The helper registers itself in the constructor, so creating it is enough to turn
            // pull-to-refresh on.
            layout.setOnRefreshListener(this);
        }

        @Override
        public void onRefresh() {
            reloadRecords();
        }

        void finish() {
            layout.setRefreshing(false);
        }

        void setNeedRefreshable(boolean refreshable) {
            // Disabling the layout turns pull-to-refresh off entirely, not just the spinner.
            layout.setEnabled(refreshable);
        }

        void reset() {
            // Stops any spinner and turns pulling back on in one call.
            layout.setRefreshing(false);
            layout.setEnabled(true);
        }
    }

    /** 长按一条记录弹出的分享、删除 */
    class PopupHelper implements View.OnClickListener {
        /**
         * A new PopupWindow is built on each show. group and child remember which record it was
         * opened for, so onClick can pass them on.
         */
        private PopupWindow popup;
        private int group;
        private int child;

        void show(View anchor, int group, int child) {
            this.group = group;
            this.child = child;
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_record_actions, null);
            view.findViewById(R.id.record_share).setOnClickListener(this);
            view.findViewById(R.id.record_delete).setOnClickListener(this);
            popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.showAsDropDown(anchor);
        }

        void hide() {
            // Does nothing before the first show or once the window has already closed.
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }

        @Override
        public void onClick(View v) {
            // Any view other than the share button is treated as delete; only the share and delete
            // buttons get this listener.
            if (v.getId() == R.id.record_share) {
                actionHandler.onRecordShare(group, child);
            } else {
                actionHandler.onRecordDelete(group, child);
            }
        }
    }
}
