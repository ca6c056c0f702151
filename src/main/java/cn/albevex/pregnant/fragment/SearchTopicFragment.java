/*
 * Searches posts by keyword on either of two sites, chosen by the "ismmq" argument. A cloud of
 * past keywords is shown until a search starts, and the results then appear in a paged list. A
 * keyword comes either from startSearch or from tapping a word in the cloud. Both paths store it
 * in SearchHistory, reset page to 1 and call search, which builds the request and fills items
 * through the adapter. Load-more and refresh reuse the stored keyword and change only page, which
 * a failed request takes back. The fragment must be made with newInstance, since onAttach reads
 * its arguments.
 */
package cn.albevex.pregnant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.activity.MMqDetailActivity;
import cn.albevex.pregnant.activity.PostDetailActivity;
import cn.albevex.pregnant.adapter.PostListAdapter;
import cn.albevex.pregnant.analytics.Analytics;
import cn.albevex.pregnant.bean.PostsListBean;
import cn.albevex.pregnant.http.HttpCallback;
import cn.albevex.pregnant.http.JsonRequest2;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.Result;
import cn.albevex.pregnant.request.UrlBuilder;
import cn.albevex.pregnant.storage.CacheStore;
import cn.albevex.pregnant.storage.ManagerFactory;
import cn.albevex.pregnant.storage.SearchHistory;
import cn.albevex.pregnant.utils.ApiUrls;
import cn.albevex.pregnant.utils.StringUtils;
import cn.albevex.pregnant.utils.ViewUtils;
import cn.albevex.pregnant.view.KeywordsFlow;
import cn.albevex.pregnant.view.RefleshListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索话题
 */
public class SearchTopicFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    public interface OnKeywordSelectedListener {
        void onKeywordSelected(String keyword);
    }

    private View rootView;
    private OnKeywordSelectedListener listener;
    private KeywordsFlow keywordsFlow;
    /**
     * The last searched text; load-more and refresh send it again with a new page number.
     */
    private String keyword;
    /**
     * Snapshot of SearchHistory taken by initKeywords and reused by onTouch to rebuild the cloud.
     */
    private String[] keywords;
    RefleshListView listView;
    PostListAdapter adapter;
    private TextView hintText;
    private TextView clearButton;
    ViewStub emptyStub;
    private SearchHistory searchHistory;

    boolean isMmq; // 是否搜索mmq

    List<PostsListBean.PostsListBeanItem> items = new ArrayList<PostsListBean.PostsListBeanItem>();

    /**
     * The 1-based page of the current search. startSearch and refresh set it to 1, load-more
     * raises it before search, and a failed request lowers it again unless it is 1.
     */
    int page = 1;
    /**
     * 每页大小
     */
    private int perPage = 10;

    /**
     * The flag is put in the arguments Bundle, which Android keeps when it re-creates the
     * fragment; onAttach reads it back.
     */
    public static SearchTopicFragment newInstance(boolean isMmq) {
        SearchTopicFragment searchTopicFragment = new SearchTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ismmq", isMmq);
        searchTopicFragment.setArguments(bundle);
        return searchTopicFragment;
    }

    /**
     * 初始化全部view
     */
    private void initViews() {
        hintText = (TextView) rootView.findViewById(R.id.hintText);
        clearButton = (TextView) rootView.findViewById(R.id.clearButton);
        clearButton.setOnClickListener(this);
        keywordsFlow = (KeywordsFlow) rootView.findViewById(R.id.keywordsFlow);
        keywordsFlow.setOnTouchListener(this);
        // KeywordsFlow reports taps to this fragment's onClick, which takes any TextView other
        // than clearButton as a chosen keyword.
        keywordsFlow.setOnItemClickListener(this);
        keywordsFlow.setDuration(800);

        listView = (RefleshListView) rootView.findViewById(R.id.listView);
        emptyStub = (ViewStub) rootView.findViewById(R.id.emptyStub);

        // A ViewStub can be inflated only once, and after inflation setVisibility acts on the
        // inflated layout. The empty view is therefore built here but kept invisible until a first
        // page comes back empty.
        emptyStub.inflate();
        emptyStub.setVisibility(View.INVISIBLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is taken from the AdapterView's own adapter at the position it reports,
                // and a null item ends the click.
                PostsListBean.PostsListBeanItem item = (PostsListBean.PostsListBeanItem) adapterView.getAdapter().getItem(i);
                if(item == null){
                    return;
                }
                // The post screens read tid as a String, and only when fid is also given.
                String tid = item.getTid();

                // When isMmq is set, a null or empty gid opens PostDetailActivity with isMmq
                // false, and any other gid opens MMqDetailActivity with isMmq true. The other
                // search opens PostDetailActivity with its own extras.
                if(isMmq){
                //判断是小组还是自由频道

                if(item.getGid() == null || "".equals(item.getGid())){
                    //----------- 自由频道
                    Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                    intent.putExtra("isMmq", false);
                    intent.putExtra("gid", item.getGid());
                    intent.putExtra("tid", tid);
                    intent.putExtra("fid", item.getFid());
                    intent.putExtra("title", item.getTitle());
                    getActivity().startActivity(intent);
                }else{
                    //------------ 唠叨板块
                    Intent intent = new Intent(getActivity(), MMqDetailActivity.class);
                    intent.putExtra("isMmq", true);
                    intent.putExtra("gid", item.getGid());
                    intent.putExtra("tid", tid);
                    intent.putExtra("fid", item.getFid());
                    intent.putExtra("title", item.getTitle());
                    getActivity().startActivity(intent);
                }
                }else{
                    Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                    intent.putExtra("tid", tid);
                    intent.putExtra("fid", item.getFid());
                    // canDel, type and ib_type are passed as strings, and active_bbq is true
                    // whenever the item has any active_bbq value.
                    intent.putExtra("canDel", "false");
                    intent.putExtra("type",""+item.getType());
                    intent.putExtra("ib_type",""+item.getIb_type());
                    intent.putExtra("active_bbq", item.getActive_bbq()==null?false:true);
                    getActivity().startActivity(intent);
               }
            }
        });

        listView.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Load-more requests the next page for the same keyword; a failed one takes the
                // page back, so the same page is asked again.
                page = page + 1;
                search();
            }
        });

        listView.setOnRefreshListener(new RefleshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for page 1 of the same keyword, and the page-1 reply replaces the
                // items.
                page = 1;
                search();
            }
        });
    }

    private void initAdapter() {
        // initKeywords reads searchHistory, which onAttach sets, and keywordsFlow, which initViews
        // sets, so this must run after both.
        initKeywords();

        adapter = new PostListAdapter(getActivity(), items, true);
        listView.setAdapter(adapter);
    }

    /**
     * 添加历史记录的点
     */
    private void initKeywords() {
        keywords = searchHistory.getKeywords();
        // The cloud is cleared before adding, so calling this again, as the clear button does,
        // does not pile up old words.
        keywordsFlow.clearKeywords();
        // 添加
        keywordsFlow.addKeywords(keywordsFlow, keywords);
        // 提前设置模式
        keywordsFlow.showKeywords(2);
    }

    /**
     * 搜索
     */
    final void search() {
        // The first search swaps the keyword cloud, hint and clear button out for the result list;
        // later searches find the list visible and skip this.
        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
            ViewUtils.setVisibility(View.INVISIBLE, hintText, clearButton, keywordsFlow);
        }
        // Load-more is turned back on before every request, so a list stopped by setNoMoreData for
        // an earlier page or keyword can page again until this reply says otherwise.
        listView.resetLoadMore();
        Map<String, String> params = new HashMap<String, String>();
        // The non-mmq search is tagged "tlq" and limited to the fid stored in CacheStore; the mmq
        // search sends only its siteflag and uses its own endpoint below.
        if(!isMmq) {
            params.put("siteflag", "tlq");
            params.put("srchfid", CacheStore.getInstance(getActivity()).getString("fid"));
        }else{
            params.put("siteflag", "mmq");
        }
        params.put("srchtxt", keyword);
        params.put("page", "" + page);
        params.put("perpage", "" + perPage);
        String url = UrlBuilder.buildUrl(isMmq ? ApiUrls.SEARCH_POSTS_MMQ : ApiUrls.SEARCH_POSTS, params);

        JsonRequest2<PostsListBean> request = new JsonRequest2(url, PostsListBean.class, new HttpCallback<PostsListBean>(getActivity()) {
            @Override
            public void onFinish() {
                super.onFinish();
                listView.onRefreshComplete();
            }

            @Override
            protected void onSuccess(String result, PostsListBean bean) {
                super.onSuccess(result, bean);
                if (bean == null) {
                    return;
                }
                List<PostsListBean.PostsListBeanItem> list = bean.getList();
                // On page 1, an empty reply clears the items and shows the empty layout instead of
                // the list; later pages only append.
                if (page == 1) {
                    if (bean == null || bean.getList() == null || bean.getList().size() == 0) {
                        listView.setVisibility(View.GONE);
                        emptyStub.setVisibility(View.VISIBLE);
                        items.clear();
                        adapter.notifyDataSetChanged();
                        return;
                    } else {
                        emptyStub.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        // Page 1 (a new keyword or a refresh) replaces the old results.
                        items.clear();
                    }
                }
                if (list != null) {
                    items.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                // Paging stops when the reply has no attach aid or its list is shorter than
                // perPage. Example: 7 items with perPage 10 ends paging, while 10 items with an
                // aid keeps load-more on.
                if ((bean.getAttach() == null || StringUtils.isEmpty(bean.getAttach().getAid())) || bean.getList() == null || bean.getList().size() < perPage) {
                    // 没有下一页啦
                    listView.setNoMoreData();
                }
            }

            @Override
            protected void onFailure(int code, String message) {
                super.onFailure(code, message);
                // Only a load-more is undone: if page 2 fails, page goes back to 1, so the next
                // load-more asks for 2 again; a failed page 1 stays 1.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            protected void onError(String detail, Result.ErrorMsg errorMsg) {
                super.onError(detail, errorMsg);
                if (page > 1) {
                    page--;
                }
            }
        });

        RequestManager.getInstance(getActivity()).add(request, getVolleyTag());
    }

    /**
     * The keyword is saved to SearchHistory before the request is sent, so it appears in the cloud
     * the next time initKeywords runs, whether or not the search succeeds.
     */
    public void startSearch(String keyword) {
        this.keyword = keyword;
        page = 1;
        searchHistory.addKeyword(keyword);
        search();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        searchHistory = ManagerFactory.getSearchHistory(activity);
        // Relies on the arguments set by newInstance; without them getArguments() returns null.
        isMmq = getArguments().getBoolean("ismmq", false);
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.clearButton:
                // The cloud is then rebuilt through initKeywords, so it shows the history as it
                // stands after clearing.
                searchHistory.clear();
                Analytics.onEvent(getActivity(), "discuss_search_clearsearch");
                initKeywords();
                break;
        }

        // clearButton is itself a TextView, so it is excluded here. Other TextView clicks, such as
        // the words the cloud reports, are taken as keywords, and their trimmed text is searched.
        if (view instanceof TextView) {
            if (view.getId() != R.id.clearButton) {
                keyword = ((TextView) view).getText().toString().trim();
                Analytics.onEvent(getActivity(), "discuss_search_recentwords");
                listView.setVisibility(View.VISIBLE);
                keywordsFlow.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);

                startSearch(keyword);

                if (listener != null) {
                    listener.onKeywordSelected(keyword);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_topic, null);
        Analytics.onEvent(getActivity(), "discuss_search_searchtopic");
        initViews();
        initAdapter();
        return rootView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        NBSEventTrace.onTouchEvent(view, motionEvent);
        // Only ACTION_UP acts, and its x decides how the cloud is laid out again.
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                float downX = motionEvent.getX();
                break;
            case MotionEvent.ACTION_UP:
                // 按抬起位置重新排布关键词
                float x = motionEvent.getX();
                int upWidth = 10;
                // Example: lifting at x 40, which is more than 10, lays the words out again with
                // showKeywords(2); x below -10 uses showKeywords(1); any x in between leaves the
                // cloud unchanged.
                if (x - 0 > upWidth) {
                    keywordsFlow.clearKeywords();
                    keywordsFlow.addKeywords(keywordsFlow, keywords);
                    keywordsFlow.showKeywords(2);
                } else if (x - 0 < -upWidth) {
                    keywordsFlow.clearKeywords();
                    keywordsFlow.addKeywords(keywordsFlow, keywords);
                    keywordsFlow.showKeywords(1);
                }
                break;
        }
        return true;
    }
}
