/*
 * Shows the first page of private-message conversations and keeps the unread total current.
 * Resume, pull-down and retry all call loadMessages, which asks for page 1 with 20 per page. On
 * success the list is replaced and the unread counts are summed into TipManager. The empty view is
 * then shown or hidden, and the optional tab listener is told. Tapping a row opens that
 * conversation's detail screen.
 */
package cn.albevex.pregnant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.albevex.pregnant.MessageDetailActivity;
import cn.albevex.pregnant.R;
import cn.albevex.pregnant.activity.MineMessageActivity;
import cn.albevex.pregnant.adapter.MessageAdapter;
import cn.albevex.pregnant.bean.MessageBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.manager.TipManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.view.RefleshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * “私信”页：和 MessageActivity 一样的对话列表（最近的 20 个），未读数记在 TipManager；
 * 回到这页时重新加载，读过的对话就不再算未读。
 */
public class MessageFragment extends BaseFragment implements RefleshListView.OnRefreshListener,
        AdapterView.OnItemClickListener, LoadingHelper.RetryListener {

    private RefleshListView listView;
    private View emptyView;
    private LoadingHelper loadingHelper;
    private MessageAdapter adapter;
    /**
     * The adapter holds this same list, so the list is changed in place and followed by
     * notifyDataSetChanged rather than being replaced.
     */
    private final List<MessageBean.MessageBeanItem> items = new ArrayList<MessageBean.MessageBeanItem>();
    private MineMessageActivity.MessageTabListener listener;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    public void setListener(MineMessageActivity.MessageTabListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.offical_message_fragment, container, false);
        emptyView = rootView.findViewById(R.id.content);
        loadingHelper = new LoadingHelper(getActivity());
        loadingHelper.setRetryListener(this);
        listView = (RefleshListView) rootView.findViewById(R.id.lv);
        adapter = new MessageAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // Shows the loading state at once; the first request itself is sent by onResume, which
        // runs after the view is created.
        listView.startLoading();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMessages();
    }

    private void loadMessages() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", 1);
        params.put("perpage", 20);
        JsonRequest2<MessageBean> request = new JsonRequest2<MessageBean>(
                UrlBuilder.buildUrl(ApiUrls.MESSAGE_LIST, params), MessageBean.class,
                new HttpCallback<MessageBean>(getActivity()) {
                    @Override
                    protected void onSuccess(String desc, MessageBean bean) {
                        // Clearing first makes a reload replace the rows instead of appending; a
                        // null bean or list leaves the list empty.
                        items.clear();
                        if (bean != null && bean.getList() != null) {
                            items.addAll(bean.getList());
                        }
                        adapter.notifyDataSetChanged();
                        // The total is recomputed from scratch on each load: items with unread
                        // "2", "0" and "1" give 3, which replaces the old count.
                        int unread = 0;
                        for (MessageBean.MessageBeanItem item : items) {
                            unread += AppUtils.toInt(item.getUnread());
                        }
                        TipManager.getInstance(getActivity()).setMessageCount(unread);
                        // An empty result shows the empty state built from the message strings;
                        // otherwise the empty view is hidden.
                        if (items.isEmpty()) {
                            loadingHelper.showEmpty(null, emptyView, R.string.empty_message_text, R.string.bt_find_ta);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        // The listener is optional and hears only about successful loads.
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // When a reload fails while rows are already shown, they stay on screen;
                        // the retry view appears only when there is nothing to show.
                        if (items.isEmpty()) {
                            loadingHelper.showRetry(emptyView);
                        }
                    }

                    @Override
                    public void onFinish() {
                        listView.onRefreshComplete();
                    }
                });
        RequestManager.getInstance(getActivity()).add(request, getVolleyTag());
    }

    @Override
    public void onRefresh() {
        loadMessages();
    }

    @Override
    public void onRetry() {
        listView.startLoading();
        loadMessages();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the list's header views, so those are subtracted, and taps on a header
        // or beyond the items are ignored; with one header, position 1 is the first conversation.
        int index = position - listView.getHeaderViewsCount();
        if (index < 0 || index >= items.size()) {
            return;
        }
        MessageBean.MessageBeanItem item = items.get(index);
        Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
        intent.putExtra("plid", item.getPlid());
        intent.putExtra("touid", item.getTouid());
        intent.putExtra("author", item.getTousername());
        startActivity(intent);
    }
}
