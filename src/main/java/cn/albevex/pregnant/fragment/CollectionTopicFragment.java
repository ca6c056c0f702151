/*
 * Lists the posts the user has collected and opens one on tap. onCreateView builds the list, shows
 * its loading state and calls load. load fetches COLLECT_LIST and replaces items wholesale;
 * pull-to-refresh and the retry button both call load again. The callback shows the empty view
 * when the result is empty, keeps the old rows and offers a retry only when a failure leaves
 * nothing on screen, and ends the refresh animation in onFinish. Every request carries
 * getVolleyTag, so it is cancelled when the fragment is destroyed.
 */
package cn.albevex.pregnant.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.adapter.PostListAdapter;
import cn.albevex.pregnant.bean.PostsListBean;
import cn.albevex.pregnant.http.HttpCallback;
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

/**
 * 收藏的话题：我收藏的帖子，点一个打开它
 */
public class CollectionTopicFragment extends BaseFragment implements RefleshListView.OnRefreshListener,
        AdapterView.OnItemClickListener, LoadingHelper.RetryListener {

    private RefleshListView listView;
    private View emptyView;
    private LoadingHelper loadingHelper;
    private PostListAdapter adapter;
    /**
     * The adapter holds this same list. It is therefore changed in place and followed by
     * notifyDataSetChanged, and it is never replaced.
     */
    private final List<PostsListBean.PostsListBeanItem> items = new ArrayList<PostsListBean.PostsListBeanItem>();

    public static Fragment newInstance() {
        return new CollectionTopicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.offical_message_fragment, container, false);
        // The content view serves as the area that LoadingHelper fills with the empty or retry
        // state.
        emptyView = rootView.findViewById(R.id.content);
        loadingHelper = new LoadingHelper(getActivity());
        loadingHelper.setRetryListener(this);
        listView = (RefleshListView) rootView.findViewById(R.id.lv);
        adapter = new PostListAdapter(getActivity(), items, false);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // The list shows its loading state before the first request goes out.
        listView.startLoading();
        load();
        return rootView;
    }

    private void load() {
        JsonRequest2<PostsListBean> request = new JsonRequest2<PostsListBean>(
                UrlBuilder.buildUrl(ApiUrls.COLLECT_LIST, new HashMap<String, Object>()), PostsListBean.class,
                new HttpCallback<PostsListBean>(getActivity()) {
                    @Override
                    protected void onSuccess(String desc, PostsListBean bean) {
                        // The list is cleared before adding, so a refresh replaces rows instead of
                        // appending them. A null bean or a null list leaves the list empty.
                        items.clear();
                        if (bean != null && bean.getList() != null) {
                            items.addAll(bean.getList());
                        }
                        adapter.notifyDataSetChanged();
                        // An empty result brings up the no-data message. Any rows hide the empty
                        // view again, for example after a retry succeeds.
                        if (items.isEmpty()) {
                            loadingHelper.showEmpty(null, emptyView, R.string.commset_nodata,
                                    R.string.commset_nodata_text);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        // The base handling runs first. Retry is offered only when nothing is
                        // shown, so a failed refresh over existing rows leaves those rows in
                        // place.
                        super.onFailure(code, message);
                        if (items.isEmpty()) {
                            loadingHelper.showRetry(emptyView);
                        }
                    }

                    @Override
                    public void onFinish() {
                        listView.onRefreshComplete();
                    }
                });
        // The request is tagged with the fragment, so BaseFragment.onDestroy cancels it if the
        // page closes first.
        RequestManager.getInstance(getActivity()).add(request, getVolleyTag());
    }

    @Override
    public void onRefresh() {
        load();
    }

    @Override
    public void onRetry() {
        // Retry is triggered from the empty view, so the loading state is shown again before
        // reloading.
        listView.startLoading();
        load();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include header rows, so the header count is subtracted. With one
        // header, tapping position 3 opens items[2]. Taps on a header or past the end are ignored.
        int index = position - listView.getHeaderViewsCount();
        if (index < 0 || index >= items.size()) {
            return;
        }
        PostsListBean.PostsListBeanItem item = items.get(index);
        ActivityJumper.getInstance().openPost(getActivity(), item.getSiteflag(), item.getTid(), item.getFid(),
                item.getAuthorid());
    }
}
