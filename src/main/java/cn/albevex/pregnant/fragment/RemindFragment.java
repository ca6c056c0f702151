/*
 * Shows a paged list of reminder items fetched from the REMIND_LIST endpoint, 20 at a time, with
 * pull-to-refresh and load-more both going through loadPage. Each request hands its page number to
 * a RemindListHandler, which fills the shared items list and keeps the page field. The
 * ArrayAdapter reads items directly, so changes to that list show once the adapter is notified. A
 * tap maps the list row back to an item and opens its post.
 */
package cn.albevex.pregnant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.activity.MineMessageActivity;
import cn.albevex.pregnant.bean.RemindBean;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.manager.TipManager;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.utils.ActivityJumper;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.DateUtils2;
import cn.albevex.pregnant.utils.LoadingHelper;
import cn.albevex.pregnant.view.RefleshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * “回复”页：别人对我的帖子的回复，分页；未读数记在 TipManager。点一条打开那个帖子。
 */
public class RemindFragment extends BaseFragment implements RefleshListView.OnRefreshListener,
        RefleshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

    RefleshListView loader;
    LoadingHelper emptyHelper;
    View emptyView;
    /**
     * The last page loaded (set by RemindListHandler for page 1, and taken back when a later page
     * fails).
     */
    int page = 1;
    /**
     * The adapter wraps this same list, so it is final: replacing it would leave the adapter
     * showing a stale list.
     */
    final List<RemindBean.RemindItem> items = new ArrayList<RemindBean.RemindItem>();
    ArrayAdapter<RemindBean.RemindItem> adapter;
    TipManager unreadHelper;
    MineMessageActivity.MessageTabListener callback;

    public static RemindFragment newInstance() {
        return new RemindFragment();
    }

    public void setListener(MineMessageActivity.MessageTabListener listener) {
        callback = listener;
    }

    /**
     * Builds a GET with page and perpage as query values and tags it with the fragment's Volley
     * tag, so it is cancelled together with the screen's other requests; the handler gets pageNum
     * so it knows which page the reply belongs to.
     */
    final void loadPage(int pageNum) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", pageNum);
        params.put("perpage", 20);
        JsonRequest2<RemindBean> request = new JsonRequest2<RemindBean>(
                UrlBuilder.buildUrl(ApiUrls.REMIND_LIST, params), RemindBean.class,
                new RemindListHandler(this, getActivity(), pageNum));
        RequestManager.getInstance(getActivity()).add(request, getVolleyTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.offical_message_fragment, container, false);
        unreadHelper = TipManager.getInstance(getActivity());
        emptyView = rootView.findViewById(R.id.content);
        emptyHelper = new LoadingHelper(getActivity());
        emptyHelper.setRetryListener(new RemindRetryHandler(this));
        loader = (RefleshListView) rootView.findViewById(R.id.lv);
        // R.id.remind_message is the text view ArrayAdapter fills with each item's toString;
        // getView then overwrites it and the other fields, so that toString text never stays
        // visible.
        adapter = new ArrayAdapter<RemindBean.RemindItem>(getActivity(), R.layout.item_remind,
                R.id.remind_message, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Author and formatted time share one line, separated by two spaces, with the time
                // from DateUtils2.formatTime applied to the dateline.
                RemindBean.RemindItem item = getItem(position);
                ((TextView) view.findViewById(R.id.remind_author)).setText(item.getAuthor() + "  "
                        + DateUtils2.formatTime(item.getDateline()));
                ((TextView) view.findViewById(R.id.remind_message)).setText(item.getMessage());
                ((TextView) view.findViewById(R.id.remind_subject)).setText(item.getSubject());
                return view;
            }
        };
        loader.setAdapter(adapter);
        loader.setOnRefreshListener(this);
        loader.setOnLoadMoreListener(this);
        loader.setOnItemClickListener(this);
        loader.startLoading();
        // Page 1 is requested only after the listeners are attached, so refresh and load-more work
        // from the first reply on.
        loadPage(1);
        return rootView;
    }

    @Override
    public void onRefresh() {
        // The page field is left as it is here; it goes back to 1 only when the handler processes
        // the page-1 reply.
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, e.g. from 2 to 3, so repeated load-more calls
        // ask for successive pages; a failed page is taken back by the handler.
        page++;
        loadPage(page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The refresh list's header rows come first, so with one header, row 1 is items[0]; the
        // bounds check drops taps on headers and on footer rows past the last item.
        int index = position - loader.getHeaderViewsCount();
        if (index < 0 || index >= items.size()) {
            return;
        }
        RemindBean.RemindItem item = items.get(index);
        ActivityJumper.getInstance().openPost(getActivity(), item.getSiteflag(), item.getTid(),
                item.getFid(), item.getAuthorid());
    }
}
